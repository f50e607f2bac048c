/*
 * Ties Audio111311 to the AudioService. On connection it keeps the service, sets the bound flag,
 * refreshes the track info and reconciles the playlists; disconnection leaves the service
 * reference and only clears the flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Audio111311's connection to the AudioService: takes the service, shares the playlist with it, shows its state.
final class PlayerServiceConnection111311 implements ServiceConnection {
    final Audio111311 audio;

    PlayerServiceConnection111311(Audio111311 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder, else this cast throws ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateTrackInfo();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // hand our playlist to the service when it has none, else adopt the service's copy of ours
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111311.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Reached when both have the same id and size, e.g. 12 tracks under one id; the
                // screen then drops its own instance and shares the service's, and the adapter is
                // repointed unless the list has none yet.
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111311.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            if (audio.needsServiceSync) {
                // needsServiceSync alone decides this, whatever the playlist branches did.
                audio.saveRepeatAndShuffleSettings(audio.getListView());
            }
        }
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Nothing else is reset here.
        audio.serviceBound = false;
    }
}
