/*
 * Binding callback for the player service of Audio111339. On connect it stores the service,
 * refreshes the seek bar and reconciles the activity's playlist with the service's playlist before
 * updating the mode indicators. On disconnect it only clears serviceBound and leaves the
 * audioService reference set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection7 implements ServiceConnection {

    final Audio111339 audio;

    PlayerServiceConnection7(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();

        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startLoadingIndicator();
        }

        // The audioService check always passes here, because the field was assigned above.
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, it takes the activity's playlist. If
            // the service holds the same playlist, the activity and its adapter switch to the
            // service's instance so all of them share it. A different non-empty playlist is left
            // unchanged.
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111339.sInitialized);
            } else if (audio.playlist.isSamePlaylist(playlist)) {
                audio.playlist = playlist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111339.sInitialized);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            // needsListRefresh makes the first connect start track 0 and is then cleared, so a
            // later reconnect does not restart playback.
            if (audio.needsListRefresh) {
                audio.playTrackAt(0);
                audio.needsListRefresh = false;
            }
        }

        // Runs on every connect, even when the activity has no playlist.
        audio.updateModeIndicators();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
