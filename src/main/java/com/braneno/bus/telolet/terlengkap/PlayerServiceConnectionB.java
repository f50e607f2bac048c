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
        activity.refreshPlayerControls();
        Audio111389.refreshState();

        if (activity.audioService.getState() == PlayerState.Paused)
        {
            Audio111389.updatePausedState(activity);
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
                    Audio111389.getCurrentPosition());
            }
            else
            {
                if (activity.playlist.matches(servicePlaylist))
                {
                    activity.playlist = servicePlaylist;
                    activity.audioService.reloadPlaylist();
                    activity.audioService.setPosition(
                        Audio111389.getCurrentPosition());

                    int index = Audio111389.getCurrentPosition();
                    PlaylistAdapter adapter =
                        (PlaylistAdapter)activity.
                            getListAdapter();

                    if (adapter != null)
                    {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            int pos = Audio111389.getCurrentPosition();

            if (activity.needsPlaylistRefresh)
            {
                Audio111389.restoreListState(activity);
                Audio111389.restorePlaylistState(activity);
            }
        }

        Audio111389.refreshPlaylistUi(activity);
    }

    /** {@inheritDoc} */
    @Override
    public final void onServiceDisconnected(ComponentName className)
    {
        activity.serviceBound = false;
    }
}
