/*
 * Binds the playlist screen to the playback service. On connect it stores the service, sets
 * serviceBound, refreshes the seek bar and mode icons, and reconciles playlists. A matching
 * service playlist replaces the activity's, and an empty or missing one receives the activity's. A
 * different non-empty one leaves both sides unchanged. A pending sync request then starts the
 * first track, and disconnect clears only serviceBound while keeping the audioService reference.
 */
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
        audio.audioService = (AudioService)((ServiceBinder) service).getService();
        audio.serviceBound = true;

        // Update UI
        audio.updateSeekBar();

        if (audio.audioService.getState() == PlayerState.Paused)
        {
            // startProgressTicker is called only when the service reports Paused; other states do
            // not start it here.
            audio.startProgressTicker();
        }

        // Sync with the service's playlist
        if (audio.playlist != null && audio.audioService != null)
        {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0)
            {
                // Service has a playlist
                if (audio.playlist.isSamePlaylist(servicePlaylist))
                {
                    // Service's playlist wins, adopt it
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoPlay(Audio111322.enableAutoAdvance);

                    // Refresh list view with the adopted playlist
                    ListAdapter listAdapter = audio.getListAdapter();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) listAdapter;
                    if (playlistAdapter != null)
                    {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            }
            else
            {
                // Service has no playlist, give it ours
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(Audio111322.enableAutoAdvance);
            }

            // Checked after either branch, even when the service kept a different playlist, and
            // cleared only after playTrackAt(0) returns, so each request starts the first track
            // once.
            if (audio.pendingSync)
            {
                audio.playTrackAt(0);
                audio.pendingSync = false;
            }
        }
        audio.updateModeIcons();
    }

    public final void onServiceDisconnected(ComponentName name)
    {
        audio.serviceBound = false;
    }
}
