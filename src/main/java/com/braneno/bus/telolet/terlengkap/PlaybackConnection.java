/*
 * Connects the activity to the playback service. On connect it keeps the service reference,
 * refreshes the seek bar and indicators, starts the time blink if playback is paused, and
 * reconciles playlists. The service's matching list is adopted, an empty one is filled with the
 * activity's, and a different non-empty one is left alone. On disconnect only serviceBound is
 * cleared.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {
    final Audio111319 audio;

    PlaybackConnection(Audio111319 audio) { this.audio = audio; }

    public final void onServiceConnected(ComponentName name, IBinder service) {
        audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        audio.serviceBound = true;

        // Update UI
        audio.refreshSeekBar();
        Audio111319.isLoggingEnabled();

        // The blink starts only for the Paused state; other states do not start it here.
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio111319.startTimeBlink(audio);
        }

        // Sync with the service's playlist
        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // Service has a playlist
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    // Service's playlist wins — adopt it
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoPlay(
                        Audio111319.sFirstRunFlag);
                    Audio111319.isTracingEnabled();

                    // Refresh listview with the adopted playlist
                    PlaylistAdapter adapter = (PlaylistAdapter)
                        audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // Service has no playlist — give it ours
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoPlay(
                    Audio111319.sFirstRunFlag);
            }
            Audio111319.isTracingEnabled();

            // Runs after either branch, including when the playlists differ; the flag is cleared
            // only after playFirstTrack returns, so one request starts playback once.
            if (audio.pendingPlaylistSync) {
                Audio111319.playFirstTrack(audio);
                Audio111319.clearPendingPlaylistSync(audio);
            }
        }
        Audio111319.updateIndicators(audio);
    }

    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
