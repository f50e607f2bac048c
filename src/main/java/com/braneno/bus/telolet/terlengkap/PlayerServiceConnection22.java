package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection22
        implements ServiceConnection {
    final Audio111376 audio;

    PlayerServiceConnection22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioService = (AudioService) ((ServiceBinder) service).a();
        this.audio.serviceConnected = true;

        this.audio.updateSeekBar();
        this.audio.refreshPlayerState();

        if (this.audio.audioService.u() == PlayerState.Paused)
            this.audio.syncPausedState();

        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist serviceList = this.audio.audioService.t();
            if (serviceList == null || serviceList.c() == 0) {
                this.audio.audioService.a(this.audio.playlist);
                this.audio.audioService.b();
                this.audio.audioService.c(this.audio.getSavedPosition());
            } else if (this.audio.playlist.a(serviceList)) {
                this.audio.playlist = serviceList;
                this.audio.audioService.b();
                this.audio.audioService.c(this.audio.getSavedPosition());
                this.audio.getSavedPosition();
                PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (adapter != null) {
                    adapter.a(serviceList);
                }
            }
            this.audio.getSavedPosition();
            if (this.audio.needsPlaylistRefresh) {
                this.audio.reloadPlaylistView();
                this.audio.restoreListPosition();
            }
        }

        this.audio.updateAfterConnect();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.serviceConnected = false;
    }
}
