/*
 * Reacts to playlist-manager broadcasts for the Audio111354 instance it holds. On a loaded or
 * expanded result, it takes Audio111354_PlaylistManager's current playlist and reapplies the
 * screen's repeat mode and play order to it. It then rebinds the list and hands the playlist to
 * the service when the service has none or holds the same one. A playlist that failed to load
 * triggers an expand request. An expand error only hides the refresh spinner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111354$PlaylistManagerReceiver extends BroadcastReceiver {

    /**
     * An action not listed here is ignored. EXTRA_STATUS is read only for ERROR broadcasts.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.Audio111354.PlaylistManager.broadcast.ERROR";
    private static final String EXTRA_STATUS = "com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS";

    public Audio111354$PlaylistManagerReceiver(Audio111354 audio){
        super();
        this.audio = audio;
    }

    final Audio111354 audio;

    @Override
    public void onReceive(Context context, Intent intent){
        String action = intent.getAction();
        if (BROADCAST_PLAYLIST_LOADED.equals(action)){
            // This is evaluated before audio.playlist is replaced, so isSamePlaylist compares
            // against the old playlist. A bound service with a null playlist also counts, so it
            // receives the new one.
            boolean playlistBeingPlayed = audio.audioService != null && (audio.audioService.getPlaylist() == null
                    || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
            // The modes are read from the screen before the swap and written onto the incoming
            // playlist, so the user's repeat and order settings survive a reload.
            RepeatMode currentRepeatMode = audio.getRepeatMode();
            PlayOrder currentPlayOrder = audio.getPlaylistMode();
            // A null result leaves the current playlist, list and service untouched.
            Playlist result = Audio111354_PlaylistManager.getCurrentPlaylist();
            if (result != null) {
                audio.playlist = result;
                audio.playlist.setRepeatMode(currentRepeatMode);
                audio.playlist.setPlayOrder(currentPlayOrder);
                audio.setPlaylistAdapter(audio.playlist);
                audio.setupListView(audio.getListView());
                audio.updateModeIndicators();
                // Only the loaded path saves to file. The expanded path below updates the same
                // state but doesn't save.
                audio.savePlaylistToFile();
                if (playlistBeingPlayed) {
                    // playlistBeingPlayed can only be true when audioService was non-null.
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.refresh();
                }
                // The ticker is stopped and the UI refreshed. The ticker restarts only if this
                // playlist is paused in the service, matching the Paused handling in the service
                // receiver.
                audio.stopProgressTicker();
                audio.refreshPlaybackUi();
                if (audio.audioService != null && audio.isPlaylistPlaying() && audio.audioService.getState() == PlayerState.Paused)
                    audio.startProgressTicker();
                audio.refreshCacheStatus();
            }
        }
        else if (BROADCAST_PLAYLIST_NOT_LOADED.equals(action)){
            // When a playlist fails to load, the receiver asks for it to be expanded instead.
            audio.requestExpandPlaylist();
        }
        else if (BROADCAST_PLAYLIST_EXPANDED.equals(action)){
            boolean playlistBeingPlayed = audio.audioService != null && (audio.audioService.getPlaylist() == null
                    || audio.audioService.getPlaylist().isSamePlaylist(audio.playlist));
            RepeatMode currentRepeatMode = audio.getRepeatMode();
            PlayOrder currentPlayOrder = audio.getPlaylistMode();
            Playlist result = Audio111354_PlaylistManager.getCurrentPlaylist();
            if (result != null) {
                audio.playlist = result;
                audio.playlist.setRepeatMode(currentRepeatMode);
                audio.playlist.setPlayOrder(currentPlayOrder);
                audio.setPlaylistAdapter(audio.playlist);
                audio.setupListView(audio.getListView());
                audio.updateModeIndicators();
                if (playlistBeingPlayed) {
                    audio.audioService.setPlaylist(audio.playlist);
                    audio.audioService.refresh();
                }
                audio.refreshCacheStatus();
            }
            // The spinner is hidden even when the manager returns null, so an expand result always
            // clears it.
            audio.hideRefreshSpinner();
        }
        else if (BROADCAST_PLAYLIST_SAVED.equals(action)){

        }
        else if (BROADCAST_ERROR.equals(action)){
            String statusString = intent.getStringExtra(EXTRA_STATUS);
            if (statusString != null) {
                // valueOf throws for a name that isn't a PlaylistStatus constant. Only
                // ERROR_EXPANDING has any effect.
                PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                switch (status){
                    case ERROR_EXPANDING:
                        audio.hideRefreshSpinner();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
