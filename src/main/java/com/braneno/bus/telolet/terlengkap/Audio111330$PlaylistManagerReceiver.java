/*
 * Reacts to playlist manager broadcasts for Audio111330. For a loaded or expanded playlist, it
 * takes the playlist from Audio111330_PlaylistManager.getLoadedPlaylist, keeps the activity's
 * repeat mode and play order, syncs it to the service and redraws the list. Not-loaded results and
 * expand errors go to the owner's callbacks.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111330$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111330 owner;

    public Audio111330$PlaylistManagerReceiver(Audio111330 activity) {
        owner = activity;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            Playlist playlist;
            // Computed before owner.playlist is replaced, since it compares the service's playlist
            // with the old one. The service gets the new playlist only if it had none or held the
            // same list.
            boolean restoreNowPlaying = owner.audioService != null &&
                    (owner.audioService.getPlaylist() == null ||
                     owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            // Read before the swap so the user's current modes carry over onto the new playlist.
            RepeatMode repeat = owner.getRepeatMode();
            PlayOrder playOrder = owner.getPlayOrder();
            playlist = Audio111330_PlaylistManager.getLoadedPlaylist();
            if (playlist != null) {
                owner.playlist = playlist;
                owner.playlist.setRepeatMode(repeat);
                owner.playlist.setPlayOrder(playOrder);
                owner.syncServicePlaylist(owner.playlist);
                owner.refreshListView(owner.getListView());
                owner.updateModeIndicators();
                owner.onPlaylistLoaded();
                if (restoreNowPlaying) {
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.stopProgressTicker();
                owner.refreshControls();
                // The ticker is restarted only for a bound, paused service, after
                // stopProgressTicker cleared it above.
                if (owner.audioService != null && owner.isAudioServiceBound() &&
                        owner.audioService.getState() == PlayerState.Paused)
                    owner.startProgressTicker();
                owner.updateCacheStatus();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            owner.onPlaylistNotLoaded();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same steps as the loaded case, except there is no onPlaylistLoaded call and no
            // ticker handling.
            Playlist playlist;
            boolean restoreNowPlaying = owner.audioService != null &&
                    (owner.audioService.getPlaylist() == null ||
                     owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            RepeatMode repeat = owner.getRepeatMode();
            PlayOrder playOrder = owner.getPlayOrder();
            playlist = Audio111330_PlaylistManager.getLoadedPlaylist();
            if (playlist != null) {
                owner.playlist = playlist;
                owner.playlist.setRepeatMode(repeat);
                owner.playlist.setPlayOrder(playOrder);
                owner.syncServicePlaylist(owner.playlist);
                owner.refreshListView(owner.getListView());
                owner.updateModeIndicators();
                if (restoreNowPlaying) {
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.updateCacheStatus();
            }
            // Called even when no playlist was returned, so the owner is told that expansion ended
            // either way.
            owner.onExpandFinished();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111330.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusText =
                    intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusText != null) {
                // valueOf throws for a string that is not a PlaylistStatus name; only
                // ERROR_EXPANDING is acted on, and other errors are ignored here.
                PlaylistStatus status = PlaylistStatus.valueOf(statusText);
                switch (status) {
                case ERROR_EXPANDING:
                    owner.onExpandFinished();
                    break;
                }
            }
        }
    }
}
