/*
 * Handles binding to the playback service: it stores the service, refreshes the controls and
 * restarts the progress ticker when playback is paused. It then reconciles playlists. An empty
 * service receives the activity's playlist, and a matching one replaces the activity's own, so
 * both share one instance. Disconnect only clears serviceBound and leaves audioService set.
 */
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
        // Assumes the binder is a ServiceBinder; any other binder throws ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder)binder).getService();
        audio.serviceBound = true;

        // Update UI to reflect current service state
        audio.refreshPlaybackControls();

        // Handle paused playback resume
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startProgressTicker();
        }

        // Sync playlist with the service
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            // A null or empty service playlist is filled from the activity's playlist.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111350.featureEnabled);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111350.featureEnabled);

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(audio.playlist);
                }
            }


            // Restore scroll position if flagged
            if (audio.needsScrollRestore) {
                // Only reached when the activity has a playlist.
                audio.populateList(audio.getListView());
            }
        }

        // Restore list state
        audio.updateModeIcons();
    }

    public void onServiceDisconnected(ComponentName className) {
        audio.serviceBound = false;
    }
}
