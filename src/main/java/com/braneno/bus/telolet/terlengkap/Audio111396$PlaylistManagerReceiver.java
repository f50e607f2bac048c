/*
 * Applies the playlist manager's results to the activity. On a loaded or expanded result it takes
 * the playlist from Audio111396_PlaylistManager and copies the activity's repeat mode and play
 * order onto it. It then installs the playlist on the activity, syncs and redraws it, and passes
 * it to the service as well when the service held no playlist or the previous one. A not-loaded
 * result starts expansion. Expansion ends with onExpansionFinished after an expanded result, with
 * or without a playlist, and after an ERROR_EXPANDING error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111396$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111396 activity;

    public Audio111396$PlaylistManagerReceiver(Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        // Despite its name, this flag becomes true only when a service exists and either holds no
        // playlist or holds the activity's previous playlist. It stays false with no service, so
        // the setPlaylist calls below never run on a null service.
        boolean serviceUnbound = false;
        String action = i.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            if (activity.audioService != null) {
                // The comparison uses activity.playlist before it is replaced, so it tests the old
                // playlist.
                serviceUnbound = activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
            }
            // The modes are read before the playlist is swapped, so the new playlist keeps the
            // same repeat and order settings.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlayOrder();
            Playlist playlist = Audio111396_PlaylistManager.getPlaylist();
            // If the manager has no playlist, nothing on the activity changes.
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());
                activity.updateModeIndicators();
                activity.onPlaylistLoaded();
                if (serviceUnbound) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                // The ticker is stopped, then restarted only if the bound service is Paused, the
                // same pairing the audio receiver uses for the Paused state.
                activity.stopProgressTicker();
                activity.updateControls();
                if (activity.audioService != null && activity.isServiceBound()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    activity.startProgressTicker();
                }
                activity.updateCacheStatus();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Loading failed, so the activity is asked to build the playlist by expansion instead.
            activity.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (activity.audioService != null) {
                serviceUnbound = activity.audioService.getPlaylist() == null
                        || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
            }
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlayOrder();
            Playlist playlist = Audio111396_PlaylistManager.getPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshListView(activity.getListView());
                activity.updateModeIndicators();
                // Unlike the loaded case, expansion skips onPlaylistLoaded and the ticker
                // handling.
                if (serviceUnbound) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateCacheStatus();
            }
            // This call sits outside the null check, so it runs even when no playlist came back.
            activity.onExpansionFinished();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111396.PlaylistManager.broadcast.ERROR".equals(action)) {
            String str1 = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (str1 != null) {
                // STATUS must name a PlaylistStatus constant exactly, or valueOf throws. Only
                // ERROR_EXPANDING is acted on, and it ends the expansion just as a success would.
                switch (PlaylistStatus.valueOf(str1)) {
                    case ERROR_EXPANDING:
                        activity.onExpansionFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
