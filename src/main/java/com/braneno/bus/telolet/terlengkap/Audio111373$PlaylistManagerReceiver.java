/*
 * Updates the list screen from playlist manager broadcasts. A loaded or expanded playlist is read
 * with Audio111373_PlaylistManager.getCachedPlaylist, given the screen's current repeat mode and
 * play order, and passed to the list, indicators and audio service. A not-loaded result falls back
 * to expanding, and an expand error hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111373$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111373 listActivity;

    public Audio111373$PlaylistManagerReceiver(Audio111373 listActivity) {
        super();
        this.listActivity = listActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // This is computed before listActivity.playlist is replaced, so it compares the
            // service's playlist with the old one. It is also true when the service has no
            // playlist at all.
            final boolean hasCurrentTrack = listActivity.audioService != null
                    && (listActivity.audioService.getPlaylist() == null
                    || listActivity.audioService.getPlaylist().isSamePlaylist(
                    listActivity.playlist));
            // Repeat mode and play order are read from the screen before the swap and applied to
            // the new playlist, so they are kept across a reload.
            final RepeatMode playbackMode = listActivity.getRepeatMode();
            final PlayOrder playlistMode = listActivity.getPlaylistMode();

            final Playlist playlist = Audio111373_PlaylistManager
                    .getCachedPlaylist();
            if (playlist != null) {
                listActivity.playlist = playlist;
                listActivity.playlist.setRepeatMode(playbackMode);
                listActivity.playlist.setPlayOrder(playlistMode);
                Audio111373.updateServicePlaylist(listActivity, listActivity.playlist);
                Audio111373.refreshListOf(listActivity, listActivity.getListView());
                Audio111373.updateIndicators(listActivity);
                // Only the loaded path saves the playlist. The expanded path below does not.
                listActivity.savePlaylist();
                // Update audio service playlist.
                if (hasCurrentTrack) {
                    listActivity.audioService.setPlaylist(listActivity.playlist);
                    listActivity.audioService.refresh();
                }
                listActivity.updateSeekBar();
                // If playback is paused on this playlist, the blinking starts again after the
                // reload.
                if (listActivity.audioService != null
                        && listActivity.isPlayingPlaylist()
                        && listActivity.audioService.getState() == PlayerState.Paused) {
                    Audio111373.startBlinking(listActivity);
                }
                listActivity.refreshList();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no fresh playlist could be loaded, the screen falls back to expanding one.
            listActivity.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            final boolean hasCurrentTrack = listActivity.audioService != null
                    && (listActivity.audioService.getPlaylist() == null
                    || listActivity.audioService.getPlaylist().isSamePlaylist(
                    listActivity.playlist));
            final RepeatMode playbackMode = listActivity.getRepeatMode();
            final PlayOrder playlistMode = listActivity.getPlaylistMode();

            final Playlist expandedPlaylist = Audio111373_PlaylistManager
                    .getCachedPlaylist();
            if (expandedPlaylist != null) {
                listActivity.playlist = expandedPlaylist;
                listActivity.playlist.setRepeatMode(playbackMode);
                listActivity.playlist.setPlayOrder(playlistMode);
                Audio111373.updateServicePlaylist(listActivity, listActivity.playlist);
                Audio111373.refreshListOf(listActivity, listActivity.getListView());
                Audio111373.updateIndicators(listActivity);
                if (hasCurrentTrack) {
                    listActivity.audioService.setPlaylist(listActivity.playlist);
                    listActivity.audioService.refresh();
                }
                listActivity.refreshList();
            }
            // The refresh progress is hidden even when no expanded playlist was found.
            listActivity.hideRefreshProgress();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111373.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws on a name that is not a PlaylistStatus constant. Only
                // ERROR_EXPANDING hides the progress, and every other error status leaves it as it
                // is.
                final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING:
                        listActivity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
