/*
 * Reacts to the audio service binding by storing the service on the activity, setting the bound
 * flag and refreshing the controls and mode indicators. In between, it reconciles playlists. If
 * the service has no list or an empty one, the service gets the activity's list. If the service's
 * list matches the activity's, the activity takes the service's list, so both refer to one object.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionB2 implements ServiceConnection {
    final Audio111396 activity;

    PlayerServiceConnectionB2(final Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // The binder must be a ServiceBinder, or this cast throws.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateControls();


        // Resume a paused service
        if (activity.audioService.getState() == PlayerState.Paused) {
            // The progress ticker is started here only for the Paused state.
            activity.startProgressTicker();
        }

        if (activity.playlist != null && activity.audioService != null) {
            // Give the service this list if it has none; otherwise
            // check whether to take over the service's list
            final Playlist servicePlaying = activity.audioService.getPlaylist();
            if (servicePlaying == null || servicePlaying.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111396.sTrackInfoEnabled);
            } else {
                if (activity.playlist.isSamePlaylist(servicePlaying)) {
                    // Taking the service's instance keeps the activity, the service and the
                    // adapter on the same playlist object.
                    activity.playlist = servicePlaying;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111396.sTrackInfoEnabled);

                    // Point the adapter at the service's list
                    final PlaylistAdapter adapter = (PlaylistAdapter) activity
                            .getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaying);
                }
            }

            if (activity.needsInitialSeek) {
                activity.refreshListView(activity.getListView());
            }
        }

        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Only the flag is cleared; audioService still holds the last service reference.
        activity.serviceBound = false;
    }
}
