package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2
        implements ServiceConnection {
    final Audio111375 audio;

    PlayerServiceConnection2(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.audio.audioService = (AudioService) ((ServiceBinder) service).a();
        this.audio.serviceBound = true;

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
            if (this.audio.needsListRefresh) {
                this.audio.reloadPlaylistView();
                this.audio.restoreListPosition();
            }
        }

        this.audio.updateAfterConnect();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.serviceBound = false;
    }
}
