package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Playback service connection with pause resume, playlist comparison and
 * position restoration logic.
 */
class Audio111350ServiceConnection implements ServiceConnection {

    final Audio111350 audio;

    Audio111350ServiceConnection(Audio111350 audio) {
        this.audio = audio;
    }

    public void onServiceConnected(ComponentName className, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder)binder).getService();
        audio.serviceBound = true;

        // Update UI to reflect current service state
        audio.refreshPlaybackControls();
        audio.resetProgressDisplay();

        // Handle paused playback resume
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.resumePlayback();
        }

        // Sync playlist with the service
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setPosition(Audio111350.getSavedPosition());
            } else if (audio.playlist.isDifferentFrom(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setPosition(Audio111350.getSavedPosition());
                Audio111350.getSavedPosition();

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.updatePlaylist(audio.playlist);
                }
            }

            Audio111350.getSavedPosition();

            // Restore scroll position if flagged
            if (audio.needsScrollRestore) {
                audio.restoreScroll();
                audio.restoreListPosition();
            }
        }

        // Restore list state
        audio.restoreListState();
    }

    public void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
