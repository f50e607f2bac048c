/*
 * Applies the playlist that Audio111304_PlaylistManager loaded or expanded to the Audio111304
 * screen it was built with. Both paths put the screen's repeat mode and play order on the new
 * playlist, sync it with the service, and redraw the list and indicators. They hand it to the
 * AudioService when that service plays this playlist or holds none, then resync cache states. A
 * playlist that was not loaded starts an expand, and an expand error hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Audio111304's receiver of its PlaylistManager's broadcasts: a playlist loaded, not loaded, expanded, saved, or an error.
public class Audio111304$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111304 activity;

    public Audio111304$PlaylistManagerReceiver(Audio111304 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Checked before activity.playlist is replaced, since it compares the service's
            // playlist with the old one; a service holding no playlist counts as playing this one.
            boolean servicePlaysIt = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            // Both modes are read before the swap and set on the new playlist, so it keeps the
            // modes the screen had.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist loaded = Audio111304_PlaylistManager.getCurrentPlaylist();
            // A null current playlist leaves the screen as it was.
            if (loaded != null) {
                activity.playlist = loaded;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());
                activity.updateModeIndicators();
                // Only the loaded path saves; the expanded path below does not save.
                activity.savePlaylist();
                if (servicePlaysIt) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                // The ticker is restarted only when this playlist plays and the service is paused,
                // matching the Paused state broadcast.
                activity.stopProgressTicker();
                activity.updateSeekBar();
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startProgressTicker();
                }
                activity.updateCacheStatus();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.startPlaylistExpand();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean servicePlaysIt = activity.audioService != null
                    && (activity.audioService.getPlaylist() == null
                    || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlaylistMode();
            Playlist expanded = Audio111304_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                activity.playlist = expanded;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());
                activity.updateModeIndicators();
                if (servicePlaysIt) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateCacheStatus();
            }
            // Hidden whether or not an expanded playlist was found.
            activity.hideRefreshProgress();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // nothing to do once the playlist is saved
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111304.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status skips the switch; an unknown status name makes valueOf throw
            // IllegalArgumentException.
            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                switch (PlaylistStatus.valueOf(statusName)) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
