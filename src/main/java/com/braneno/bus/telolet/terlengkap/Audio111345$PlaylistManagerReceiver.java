/*
 * Applies playlist manager results to an Audio111345 screen. A loaded or expanded playlist is read
 * from Audio111345_PlaylistManager.getPlaylist() and given the screen's current repeat mode and
 * play order. It is then pushed to the audio service and shown in the list. A playlist that could
 * not be loaded triggers expansion instead, and an expansion error only hides the refresh spinner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
     * Handles broadcast events from the playlist manager
     */
    public class Audio111345$PlaylistManagerReceiver extends BroadcastReceiver {

        final Audio111345 owner;

        public Audio111345$PlaylistManagerReceiver(Audio111345 owner){
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Worked out before owner.playlist is replaced: the service receives the new
                // playlist only if it has none or holds the one the screen showed until now, so a
                // different playlist held by the service is left in place.
                boolean reset = owner.audioService != null && (owner.audioService.getPlaylist() == null
                        || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));

                // Read before the swap so the screen's repeat mode and play order are applied to
                // the new playlist in place of its own.
                RepeatMode repeatMode = owner.getRepeatMode();
                PlayOrder playOrder = owner.getPlaylistMode();
                Playlist loadedPlaylist = Audio111345_PlaylistManager.getPlaylist();
                if (loadedPlaylist != null) {
                    owner.playlist = loadedPlaylist;
                    owner.playlist.setRepeatMode(repeatMode);
                    owner.playlist.setPlayOrder(playOrder);

                    Audio111345.updateServicePlaylist(owner, owner.playlist);
                    Audio111345.showPlaylist(owner, owner.getListView());
                    Audio111345.updateModeIcons(owner);
                    // Only this loaded path saves the playlist to a file; the expanded path below
                    // does not.
                    owner.savePlaylistToFile();

                    if (reset) {
                        owner.audioService.setPlaylist(owner.playlist);
                        owner.audioService.refresh();
                    }
                    Audio111345.constantTrue();
                    owner.updatePlayerControls();
                    Audio111345.constantFalse();

                    // The progress ticker is restarted only when the owner is playing a playlist
                    // and the service is paused, matching what the audio receiver does for Paused.
                    if (owner.audioService != null && owner.isPlayingPlaylist() && owner.audioService.getState() == PlayerState.Paused) {
                        Audio111345.startProgressTicker(owner);
                    }
                    owner.setCheckedBySound();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // Any PLAYLIST_NOT_LOADED broadcast leads to expansion, whatever its STATUS extra
                // says; that extra is not read.
                owner.expandPlaylist();
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean reset = owner.audioService != null && (owner.audioService.getPlaylist() == null
                        || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));

                RepeatMode repeatMode = owner.getRepeatMode();
                PlayOrder playOrder = owner.getPlaylistMode();
                Playlist expandedPlaylist = Audio111345_PlaylistManager.getPlaylist();
                if (expandedPlaylist != null) {
                    owner.playlist = expandedPlaylist;
                    owner.playlist.setRepeatMode(repeatMode);
                    owner.playlist.setPlayOrder(playOrder);

                    Audio111345.updateServicePlaylist(owner, owner.playlist);
                    Audio111345.showPlaylist(owner, owner.getListView());
                    Audio111345.updateModeIcons(owner);
                    if (reset) {
                        owner.audioService.setPlaylist(owner.playlist);
                        owner.audioService.refresh();
                    }
                    owner.setCheckedBySound();
                }
                // The spinner is hidden even when no expanded playlist could be read.
                owner.hideRefreshSpinner();
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)){
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111345.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String statusStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (statusStr != null) {
                    // STATUS must name a PlaylistStatus constant or valueOf throws; only
                    // ERROR_EXPANDING is acted on, and every other error status is ignored here.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusStr);

                    switch (status) {
                        case ERROR_EXPANDING:
                            owner.hideRefreshSpinner();
                            break;
                    }
                }
            }
        }
    }
