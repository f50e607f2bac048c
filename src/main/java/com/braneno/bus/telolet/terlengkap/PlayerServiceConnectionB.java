/*
 * Handles binding to the playback service for Audio111389. It stores the service, updates the seek
 * bar, starts the time blink when playback is paused, and then reconciles the activity's playlist
 * with the service's. A missing or empty service playlist is replaced by the activity's, while a
 * matching one is adopted by the activity and its adapter. Mode indicators are updated last on
 * every connect, and disconnect only clears serviceBound while keeping the service reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to playback service and synchronizes state on connection.
 */
final class PlayerServiceConnectionB
    implements ServiceConnection
{
    final Audio111389 activity;

    PlayerServiceConnectionB(Audio111389 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceConnected(
        ComponentName className,
        IBinder service)
    {
        ServiceBinder binder = (ServiceBinder)service;
        activity.audioService = (AudioService)binder.getService();
        activity.serviceBound = true;
        activity.updateSeekBar();

        // Only the Paused state triggers startTimeBlink here.
        if (activity.audioService.getState() == PlayerState.Paused)
        {
            activity.startTimeBlink();
        }

        // audioService was just assigned, so only the playlist check can fail; with no playlist
        // the reconciliation is skipped but the mode indicators still update.
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist servicePlaylist =
                activity.audioService.getPlaylist();

            if (servicePlaylist == null ||
                servicePlaylist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                // Auto-play follows the static sDebugMode flag in both branches.
                activity.audioService.setAutoPlay(
                    Audio111389.sDebugMode);
            }
            else
            {
                // A different non-empty playlist in the service is left in place here; only the
                // needsPlaylistRefresh step below can replace it.
                if (activity.playlist.isSamePlaylist(servicePlaylist))
                {
                    // Assigning the service's reference puts the activity and the adapter below on
                    // the same object the service holds.
                    activity.playlist = servicePlaylist;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(
                        Audio111389.sDebugMode);

                    PlaylistAdapter adapter =
                        (PlaylistAdapter)activity.
                            getListAdapter();

                    if (adapter != null)
                    {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }


            // Runs after the merge above, so setServicePlaylist receives whichever playlist the
            // activity holds by then.
            if (activity.needsPlaylistRefresh)
            {
                activity.setServicePlaylist(activity.playlist);
                activity.updateList(activity.getListView());
            }
        }

        activity.updateModeIndicators();
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.serviceBound = false;
    }
}
