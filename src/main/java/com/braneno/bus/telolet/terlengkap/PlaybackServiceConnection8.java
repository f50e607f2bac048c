package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection8 implements ServiceConnection
{
    final Audio111333 audio;
    
    PlaybackServiceConnection8(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.audio.serviceBound = true;
        this.audio.updateControls();
        Audio111333.access$4000();
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            Audio111333.access$6800(this.audio);
        }
        if (this.audio.playlist != null && this.audio.audioService != null) {
            final Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (this.audio.playlist.isReplaceableBy(servicePlaylist)) {
                    this.audio.playlist = servicePlaylist;
                    this.audio.audioService.reload();
                    this.audio.audioService.applyMode(Audio111333.access$4800());
                    Audio111333.access$4800();
                    final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.audio.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.reload();
                this.audio.audioService.applyMode(Audio111333.access$4800());
            }
            Audio111333.access$4800();
            if (this.audio.resumeOnConnect) {
                Audio111333.access$7600(this.audio);
                Audio111333.access$7700(this.audio);
            }
        }
        Audio111333.access$7100(this.audio);
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.audio.serviceBound = false;
    }
}
