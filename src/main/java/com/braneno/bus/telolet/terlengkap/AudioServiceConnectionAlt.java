package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt implements ServiceConnection
{
    final Audio111348 activity;
    
    AudioServiceConnectionAlt(final Audio111348 activity) {
        this.activity = activity;
    }
    
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio111348.access$4000();
        if (this.activity.audioService.getPlayerState() == PlayerState.Paused) {
            Audio111348.access$6800(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.applySettings(Audio111348.access$4800());
            }
            else if (this.activity.playlist.isSameAs(servicePlaylist)) {
                this.activity.playlist = servicePlaylist;
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.applySettings(Audio111348.access$4800());
                Audio111348.access$4800();
                final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio111348.access$4800();
            if (this.activity.pendingAutoPlay) {
                Audio111348.access$7600(this.activity);
                Audio111348.access$7700(this.activity);
            }
        }
        Audio111348.access$7100(this.activity);
    }
    
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.activity.serviceBound = false;
    }
}
