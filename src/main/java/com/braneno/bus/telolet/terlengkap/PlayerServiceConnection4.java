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
        activity.refreshPlayerControls();
        activity.refreshState();

        if (activity.audioService.getState() == PlayerState.Paused)
        {
            activity.updatePausedState();
        }

        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist servicePlaylist =
                activity.audioService.getPlaylist();

            if (servicePlaylist == null ||
                servicePlaylist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.setPosition(
                    activity.getCurrentPosition());
            }
            else
            {
                if (activity.playlist.matches(servicePlaylist))
                {
                    activity.playlist = servicePlaylist;
                    activity.audioService.reloadPlaylist();
                    activity.audioService.setPosition(
                        activity.getCurrentPosition());

                    int index = activity.getCurrentPosition();
                    PlaylistAdapter adapter =
                        (PlaylistAdapter)activity.
                            getListAdapter();

                    if (adapter != null)
                    {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            int pos = activity.getCurrentPosition();

            if (activity.needsPlaylistRefresh)
            {
                activity.restoreListState();
                activity.restorePlaylistState();
            }
        }

        activity.refreshPlaylistUi();
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.serviceBound = false;
    }
}
