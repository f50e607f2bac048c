/*
 * Applies playlist manager results to the owner activity. A loaded or expanded playlist, fetched
 * through the manager's static getPlaylist, replaces the owner's playlist while keeping the user's
 * repeat mode and play order. The list is then rebound, and the playlist is handed to the player
 * when the player had no playlist or was playing the old one. A playlist that could not be loaded
 * leads to an expansion request, and the expanded and expansion-error paths both hide the progress
 * action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111395$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111395 owner;

    public Audio111395$PlaylistManagerReceiver(Audio111395 audio111395) {
        super();
        owner = audio111395;
    }

    @Override
    public void onReceive(Context context, android.content.Intent intent) {
        String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Worked out before owner.playlist is replaced, because isSamePlaylist has to compare
            // the player's playlist with the old one.
            boolean updatePlayerPlaylist =
                owner.audioService != null
                && (owner.audioService.getPlaylist() == null
                    || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            // The modes are read before the swap and written onto the new playlist, so a reload
            // does not reset the user's choices.
            RepeatMode prevRepeatMode = owner.getRepeatMode();
            PlayOrder prevPlayOrder = owner.getPlaylistMode();

            Playlist loadedPlaylist = Audio111395_PlaylistManager.getPlaylist();
            if (loadedPlaylist != null) {
                owner.playlist = loadedPlaylist;
                owner.playlist.setRepeatMode(prevRepeatMode);
                owner.playlist.setPlayOrder(prevPlayOrder);
                owner.updateServicePlaylist(owner.playlist);
                owner.bindListAdapter(owner.getListView());
                owner.updateModeIndicators();
                // Only the load path calls owner.savePlaylist; the expand path below does not.
                owner.savePlaylist();
                if (updatePlayerPlaylist) {
                    // Hand the new playlist to the player if it was playing the old one
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.stopBlinking();
                owner.refreshSeekBar();

                // Update the controls if the player is paused
                if (owner.audioService != null
                        && owner.isPlayingOwnPlaylist()
                        && owner.audioService.getState() == PlayerState.Paused) {
                    owner.startBlinking();
                }

                owner.updateCacheStatus();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // A playlist that is missing, stale or unreadable falls back to being built by
            // expansion.
            owner.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean updatePlayerPlaylist =
                owner.audioService != null
                && (owner.audioService.getPlaylist() == null
                    || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));
            RepeatMode prevRepeatMode = owner.getRepeatMode();
            PlayOrder prevPlayOrder = owner.getPlaylistMode();

            // Update the list with the new playlist
            Playlist newPlaylist = Audio111395_PlaylistManager.getPlaylist();
            if (newPlaylist != null) {
                owner.playlist = newPlaylist;
                owner.playlist.setRepeatMode(prevRepeatMode);
                owner.playlist.setPlayOrder(prevPlayOrder);
                owner.updateServicePlaylist(owner.playlist);
                owner.bindListAdapter(owner.getListView());
                owner.updateModeIndicators();
                if (updatePlayerPlaylist) {
                    // Hand the expanded playlist to the player if it was playing the old one
                    owner.audioService.setPlaylist(owner.playlist);
                    owner.audioService.refresh();
                }
                owner.updateCacheStatus();
            }
            // Runs even when getPlaylist returned null, so the progress action is hidden in either
            // case.
            owner.hideProgressAction();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111395.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR_EXPANDING is acted on; valueOf throws if the status string names no
            // PlaylistStatus constant.
            String statusStr = intent.getStringExtra(Audio111395_PlaylistManager.EXTRA_STATUS);
            if (statusStr != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
                switch (status) {
                    case ERROR_EXPANDING:
                        owner.hideProgressAction();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
