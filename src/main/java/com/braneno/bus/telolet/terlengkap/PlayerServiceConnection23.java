/*
 * Links Audio111340 to its AudioService once bound: it stores the service, refreshes the track
 * views and paused state, then reconciles the activity's playlist with the service's before
 * updating the mode indicators. Unbinding only clears the bound flag and leaves the service
 * reference set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection23 implements ServiceConnection {

    final Audio111340 audio;

    PlayerServiceConnection23(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService; any other binder
        // throws ClassCastException here.
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;

        audio.updateTrackViews();

        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.handlePaused();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, it takes the activity's playlist. If
            // it holds the same playlist, the activity adopts the service's instance so both share
            // it. Otherwise the service keeps its own playlist.
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111340.sTrackInfoEnabled);
            } else if (audio.playlist.isSamePlaylist(playlist)) {
                audio.playlist = playlist;
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111340.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }

            if (audio.needsListRefresh) {
                audio.configureListView(audio.getListView());
            }
        }

        audio.updateModeIndicators();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
