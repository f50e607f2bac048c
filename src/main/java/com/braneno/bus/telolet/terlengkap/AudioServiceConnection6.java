package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection6 implements ServiceConnection {
    private final Audio111312 activity;

    AudioServiceConnection6(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder)service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        Audio111312.access$4000();

        if (activity.audioService.getState() == PlayerState.Paused)
            Audio111312.access$6800(activity);

        if (activity.playlist != null && activity.audioService != null)
        {
            final Playlist p = activity.audioService.getPlaylist();
            if (p != null && p.size() != 0)
            {
                if (activity.playlist.update(p))
                {
                    activity.playlist = p;
                    activity.audioService.reloadPlaylist();
                    activity.audioService.restoreState(Audio111312.access$4800());
                    Audio111312.access$4800();
                    final PlaylistAdapter pa = (PlaylistAdapter) activity.getListAdapter();
                    if (pa != null) {pa.setPlaylist(p);}
                }
            }
            else
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.reloadPlaylist();
                activity.audioService.restoreState(Audio111312.access$4800());
            }
            Audio111312.access$4800();

            if (activity.restoreAfterConnect)
            {
                Audio111312.access$7600(activity);

                Audio111312.access$7700(activity);
            }
        }
        Audio111312.access$7100(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
