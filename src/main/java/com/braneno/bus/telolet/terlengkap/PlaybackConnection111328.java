/*
 * Binds Audio111328 to the AudioService and reconciles the screen's playlist with the service's
 * when they connect. On connect the screen keeps the service and marks the bind active. It
 * refreshes its seek bar and starts its ticker for a paused player. It then adopts the service's
 * copy of a matching playlist or hands its own to a service that has none. If a sync is pending it
 * plays the first track once, and it always ends by refreshing its indicators. Disconnecting only
 * clears the bind flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111328's connection to AudioService (its copy of PlaybackConnection, lost beside Audio111319's).
final class PlaybackConnection111328 implements ServiceConnection {
    final Audio111328 audio;

    PlaybackConnection111328(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder; any other binder makes this cast throw
        // ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.bindActive = true;
        audio.updateSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startTicker();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // If the service already holds a different playlist (another id or size), neither side
            // is changed and the service keeps playing its own.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // the service plays this screen's playlist: adopt its copy
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoPlay(Audio111328.sDefaultEnabled);
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111328.sDefaultEnabled);
            }
            // The flag is cleared after starting index 0, so a later reconnect does not restart
            // the first track.
            if (audio.needsSync) {
                audio.playTrack(0);
                audio.needsSync = false;
            }
        }
        audio.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes here; audioService keeps its last value.
        audio.bindActive = false;
    }
}
