/*
 * Handles binding to the audio service: on connect it stores the service, updates the seek bar and
 * paused state, then reconciles playlists, adopting the service's playlist when it matches the
 * activity's or handing the activity's playlist to a service that has none, and finally refreshes
 * the mode indicators. Disconnect only clears the bound flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection implements ServiceConnection {
    private final Audio111313 activity;

    SecondaryServiceConnection(Audio111313 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder)service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        if (activity.audioService.getState() == PlayerState.Paused)
            activity.onPaused();

        if (activity.playlist != null && activity.audioService != null)
        {
            final Playlist p = activity.audioService.getPlaylist();
            if (p != null && p.size() != 0)
            {
                // A non-empty service playlist that is not the same playlist is left untouched,
                // and the activity keeps its own.
                if (activity.playlist.isSamePlaylist(p))
                {
                    // The service's instance replaces the activity's, so the activity, the service
                    // and the list adapter all share one object.
                    activity.playlist = p;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111313.sTrackInfoEnabled);
                    final PlaylistAdapter pa = (PlaylistAdapter) activity.getListAdapter();
                    if (pa != null) {pa.setPlaylist(p);}
                }
            }
            else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111313.sTrackInfoEnabled);
            }

            if (activity.restoreAfterConnect)
            {
                activity.updateListAdapter(activity.getListView());
            }
        }
        activity.updateModeIndicators();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // audioService keeps its reference here, so callers must check serviceBound to know the
        // link is gone.
        activity.serviceBound = false;
    }
}
