package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {
    final Audio111319 audio;

    PlaybackConnection(Audio111319 audio) { this.audio = audio; }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).a();
        audio.serviceBound = true;

        // Update UI
        audio.refreshSeekBar();
        Audio111319.refreshUi();

        if (audio.audioService.u() == PlayerState.Paused) {
            audio.showPausedState();
        }

        // Sync with the service's playlist
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.t();

            if (servicePlaylist != null && servicePlaylist.c() != 0) {
                // Service has a playlist
                if (audio.playlist.a(servicePlaylist)) {
                    // Service's playlist wins — adopt it
                    audio.playlist = servicePlaylist;
                    audio.audioService.b();
                    audio.audioService.c(
                        Audio111319.getSavedPosition());
                    Audio111319.getSavedPosition();

                    // Refresh listview with the adopted playlist
                    PlaylistAdapter adapter = (PlaylistAdapter)
                        audio.getListAdapter();
                    if (adapter != null) {
                        adapter.a(servicePlaylist);
                    }
                }
            } else {
                // Service has no playlist — give it ours
                audio.audioService.a(audio.playlist);
                audio.audioService.b();
                audio.audioService.c(
                    Audio111319.getSavedPosition());
            }
            Audio111319.getSavedPosition();

            if (audio.pendingPlaylistSync) {
                audio.syncPendingPlaylist();
                audio.loadPendingTrack();
            }
        }
        audio.updateMetadataViews();
    }

    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
