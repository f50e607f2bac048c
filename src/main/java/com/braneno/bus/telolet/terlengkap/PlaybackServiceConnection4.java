/*
 * Binds the Audio111391 activity to the running AudioService. On connect it stores the service,
 * refreshes the track info and the paused display, then reconciles the activity's playlist with
 * the service's and updates the mode indicators. On disconnect it clears the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection4 implements ServiceConnection {
    final Audio111391 activity;

    PlaybackServiceConnection4(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateTrackInfo();
        // Runs after updateTrackInfo, so a service that was already paused puts the screen into
        // its paused form.
        if (activity.audioService.getState() == PlayerState.Paused) {
            activity.onPlaybackPaused();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist list = activity.audioService.getPlaylist();
            // An empty or absent service playlist is replaced by the activity's. If the service
            // already holds the same playlist, the activity takes the service's instance and
            // points the adapter at it; any other playlist is left as is.
            if (list == null || list.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111391.sTrackInfoEnabled);
            } else if (activity.playlist.isSamePlaylist(list)) {
                activity.playlist = list;
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111391.sTrackInfoEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(list);
                }
            }
            if (activity.needsPlaylistRefresh) {
                activity.setupListView(activity.getListView());
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
