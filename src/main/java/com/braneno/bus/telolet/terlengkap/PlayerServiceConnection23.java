package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection23 implements ServiceConnection {

    final Audio111340 audio;

    PlayerServiceConnection23(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;

        audio.refreshSeekBar();
        Audio111340.resetProgressDisplay();

        if (audio.audioService.getPlayerState() == PlayerState.Paused) {
            Audio111340.handlePausedState(audio);
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.preparePlaylist();
                audio.audioService.restorePosition(Audio111340.getSavedPosition());
            } else if (audio.playlist.matches(playlist)) {
                audio.playlist = playlist;
                audio.audioService.preparePlaylist();
                audio.audioService.restorePosition(Audio111340.getSavedPosition());
                Audio111340.getSavedPosition();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.updatePlaylist(playlist);
                }
            }

            Audio111340.getSavedPosition();
            if (audio.needsListRefresh) {
                Audio111340.applyPendingListState(audio);
                Audio111340.applyPendingPlayerState(audio);
            }
        }

        Audio111340.onPlayerConnected(audio);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
