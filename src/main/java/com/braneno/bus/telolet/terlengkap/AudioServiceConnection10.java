package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection10
    implements ServiceConnection
{

    final Audio111355 activity;

    AudioServiceConnection10(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.audioServiceBound = true;
        activity.onPlayerConnected();
        Audio111355.getLogTag();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio111355.showPausedState(activity);
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            if(playlist != null && playlist.size() != 0)
            {
                if(activity.playlist.hasSameSource(playlist))
                {
                    activity.playlist = playlist;
                    activity.audioService.refreshPlaylist();
                    activity.audioService.setClientTag(Audio111355.getClientTag());
                    Audio111355.getClientTag();
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                    if(playlistadapter != null)
                        playlistadapter.setPlaylist(playlist);
                }
            } else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshPlaylist();
                activity.audioService.setClientTag(Audio111355.getClientTag());
            }
            Audio111355.getClientTag();
            if(activity.playOnConnect)
            {
                Audio111355.handlePendingPlay(activity);
                Audio111355.clearPendingPlay(activity);
            }
        }
        Audio111355.updatePlayBar(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.audioServiceBound = false;
    }
}
