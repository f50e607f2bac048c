package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.ListAdapter;

final class AltPlaybackConnection implements ServiceConnection {
    final Audio111322 audio;

    AltPlaybackConnection(Audio111322 audio) { this.audio = audio; }

    // called when the service connects
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        audio.audioService = (AudioService)((ServiceBinder) service).a();
        audio.serviceBound = true;

        // Update UI
        audio.updateSeekBar();
        Audio111322.refreshUi();

        if (audio.audioService.u() == PlayerState.Paused)
        {
            audio.showPausedState();
        }

        // Sync with the service's playlist
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist servicePlaylist = audio.audioService.t();
            if (servicePlaylist != null && servicePlaylist.c() != 0)
            {
                // Service has a playlist
                if (audio.playlist.a(servicePlaylist))
                {
                    // Service's playlist wins, adopt it
                    audio.playlist = servicePlaylist;
                    audio.audioService.b();
                    audio.audioService.c(Audio111322.getSavedPosition());
                    Audio111322.getSavedPosition();

                    // Refresh list view with the adopted playlist
                    ListAdapter listAdapter = audio.getListAdapter();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) listAdapter;
                    if (playlistAdapter != null)
                    {
                        playlistAdapter.a(servicePlaylist);
                    }
                }
            }
            else
            {
                // Service has no playlist, give it ours
                audio.audioService.a(audio.playlist);
                audio.audioService.b();
                audio.audioService.c(Audio111322.getSavedPosition());
            }
            Audio111322.getSavedPosition();

            if (audio.pendingSync)
            {
                audio.syncPendingPlaylist();
                audio.loadPendingTrack();
            }
        }
        audio.updateMetadataViews();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        audio.serviceBound = false;
    }
}
