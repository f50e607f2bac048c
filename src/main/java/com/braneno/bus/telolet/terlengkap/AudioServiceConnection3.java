package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio111387 audio;

    AudioServiceConnection3(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio111387.refreshPlaybackState();
        if (audio.audioService.getState() == PlayerState.Paused)
            Audio111387.showPausedState(audio);
        if (audio.playlist != null && audio.audioService != null) {
            Playlist bgPlaylist = audio.audioService.getPlaylist();
            if (bgPlaylist == null || bgPlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio111387.getPlaybackIndex());
            } else if (audio.playlist.merge(bgPlaylist)) {
                audio.playlist = bgPlaylist;
                audio.audioService.reload();
                audio.audioService.setStartIndex(Audio111387.getPlaybackIndex());
                int position = Audio111387.getPlaybackIndex();
                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(bgPlaylist);
            }
            Audio111387.getPlaybackIndex();
            if (audio.playlistSynced) {
                Audio111387.restorePlaylistState(audio);
                Audio111387.restoreListPosition(audio);
            }
        }
        Audio111387.onServiceReady(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        audio.serviceBound = false;
    }
}
