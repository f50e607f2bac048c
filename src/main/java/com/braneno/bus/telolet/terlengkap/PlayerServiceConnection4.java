/*
 * Holds the activity's binding to the playback service. On connect it stores the service, marks it
 * bound, and updates the seek bar and pause display. It then reconciles the activity's playlist
 * with the service's. On disconnect it only clears the bound flag, so the audioService reference
 * stays set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds to playback service and synchronizes state on connection.
 */
final class PlayerServiceConnection4
    implements ServiceConnection
{
    final Audio111388 activity;

    PlayerServiceConnection4(Audio111388 activity)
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

        if (activity.audioService.getState() == PlayerState.Paused)
        {
            activity.showPaused();
        }

        // Playlist reconciliation runs only when the activity has a playlist of its own.
        if (activity.currentPlaylist != null && activity.audioService != null)
        {
            Playlist servicePlaylist =
                activity.audioService.getPlaylist();

            // A service with no playlist or an empty one takes the activity's list and the
            // activity's auto-play setting.
            if (servicePlaylist == null ||
                servicePlaylist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.currentPlaylist);
                activity.audioService.refresh();
                activity.audioService.setAutoPlay(Audio111388.sTrackInfoEnabled);
            }
            else
            {
                // For the same playlist, the activity and its adapter switch to the service's
                // instance so both share one object; a different playlist is left untouched.
                if (activity.currentPlaylist.isSamePlaylist(servicePlaylist))
                {
                    activity.currentPlaylist = servicePlaylist;
                    activity.audioService.refresh();
                    activity.audioService.setAutoPlay(Audio111388.sTrackInfoEnabled);
                    PlaylistAdapter adapter =
                        (PlaylistAdapter)activity.
                            getListAdapter();

                    if (adapter != null)
                    {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            if (activity.needsPlaylistRefresh)
            {
                activity.updateRemoveButton(activity.getListView());
            }
        }

        // Runs on every connect, whether or not a playlist was reconciled.
        activity.updateModeIndicators();
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.serviceBound = false;
    }
}
