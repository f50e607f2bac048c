package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection7 implements ServiceConnection {

    final Audio111339 audio;

    PlayerServiceConnection7(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();
        Audio111339.resetProgressDisplay();

        if (audio.audioService.getPlayerState() == PlayerState.Paused) {
            Audio111339.handlePausedState(audio);
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.preparePlaylist();
                audio.audioService.restorePosition(Audio111339.getSavedPosition());
            } else if (audio.playlist.matches(playlist)) {
                audio.playlist = playlist;
                audio.audioService.preparePlaylist();
                audio.audioService.restorePosition(Audio111339.getSavedPosition());
                Audio111339.getSavedPosition();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.updatePlaylist(playlist);
                }
            }

            Audio111339.getSavedPosition();
            if (audio.needsListRefresh) {
                Audio111339.applyPendingListState(audio);
                Audio111339.applyPendingPlayerState(audio);
            }
        }

        Audio111339.onPlayerConnected(audio);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
