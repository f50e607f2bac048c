package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

 final class PlaybackServiceConnectionAlt implements ServiceConnection {
    final Audio111361 audio;

    PlaybackServiceConnectionAlt(Audio111361 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.serviceBound = false;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio111361.traceSeekBar();
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.showPausedState();
        }
        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refreshPlaylist();
                audio.audioService.setTrace(Audio111361.traceAudio());
            } else if (audio.playlist.matches(playlist)) {
                audio.playlist = playlist;
                audio.audioService.refreshPlaylist();
                audio.audioService.setTrace(Audio111361.traceAudio());
                Audio111361.traceAudio();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            Audio111361.traceAudio();
            if (audio.pendingPlaylistLoad) {
                audio.showLoadSpinner();
                audio.tryLoadPendingPlaylist();
            }
        }
        audio.syncPlaybackState();
    }
}
