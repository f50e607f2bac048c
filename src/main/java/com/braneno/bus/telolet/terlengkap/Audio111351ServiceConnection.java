/*
 * Reacts to the playback service binding by storing the service, refreshing the controls and
 * restarting the progress ticker for paused playback. It then reconciles playlists before updating
 * the mode indicators. On disconnect only the bound flag is cleared, and audioService keeps its
 * last reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Playback service connection with pause resume, playlist comparison and
 * position restoration logic.
 */
class Audio111351ServiceConnection implements ServiceConnection {

    final Audio111351 audio;

    Audio111351ServiceConnection(Audio111351 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder)binder).getService();
        audio.serviceBound = true;

        // Update UI to reflect current service state
        audio.updatePlayerControls();

        // Handle paused playback resume
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startProgressTicker();
        }

        // Sync playlist with the service
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            // An absent or empty service playlist receives the activity's playlist. A matching one
            // replaces the activity's copy and is pushed into the adapter so both share it. A
            // different non-empty playlist is left untouched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111351.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111351.sTrackInfoEnabled);

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(audio.playlist);
                }
            }

            // Restore scroll position if flagged
            if (audio.needsScrollRestore) {
                // Runs in all three playlist cases, as long as the activity has a playlist.
                audio.restoreListPosition(audio.getListView());
            }
        }

        // Restore list state
        audio.updateModeIndicators();
    }

    public void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
