package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {

    AudioServiceConnection2(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.syncWithService();
        Audio111382.access$4000();
        if(activity.audioService.getState() == PlayerState.Paused)
            Audio111382.access$6800(activity);
        if(activity.playlist != null && activity.audioService != null) {
            Playlist serviceList = activity.audioService.getPlaylist();
            if(serviceList != null && serviceList.size() != 0) {
                if(activity.playlist.differsFrom(serviceList)) {
                    activity.playlist = serviceList;
                    activity.audioService.refreshQueue();
                    activity.audioService.applySettings(Audio111382.access$4800());
                    Audio111382.access$4800();
                    PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(serviceList);
                }
            } else {
                // serviceList null atau kosong — service belum punya playlist
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshQueue();
                activity.audioService.applySettings(Audio111382.access$4800());
            }
            Audio111382.access$4800();
            if(activity.restoreOnConnect) {
                Audio111382.access$7600(activity);
                Audio111382.access$7700(activity);
            }
        }
        Audio111382.access$7100(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }

    private final Audio111382 activity;
}
