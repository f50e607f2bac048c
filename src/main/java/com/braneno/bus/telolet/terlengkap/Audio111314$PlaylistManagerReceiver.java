/*
 * Handles playlist manager broadcasts for an Audio111314 activity. On LOADED or EXPANDED it takes
 * the shared playlist from Audio111314_PlaylistManager, keeps the activity's repeat mode and play
 * order, syncs it and refreshes the list. It hands the playlist to the audio service when that
 * service had none or had the same one. NOT_LOADED starts an expansion, and an ERROR with
 * ERROR_EXPANDING hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

public class Audio111314$PlaylistManagerReceiver extends BroadcastReceiver{

    final Audio111314 activity;

    public Audio111314$PlaylistManagerReceiver(Audio111314 theActivity) {

        super();
        activity = theActivity;

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            // Computed before activity.playlist is replaced, so the service's playlist is compared
            // with the previous one; a differing playlist is left playing.
            boolean refreshPlayer = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            // Modes are read before the replacement so the user's current choices override those
            // stored in the loaded playlist.
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayOrder playlistMode = activity.getPlaylistMode();

            final Playlist thePlaylist = Audio111314_PlaylistManager.getCurrentPlaylist();

            if(thePlaylist != null) {

                activity.playlist = thePlaylist;

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                final ListView listView = activity.getListView();

                activity.updateList(listView);
                activity.updateModeIndicators();

                // Only the load path saves the playlist afterwards; the expanded path does not.
                activity.savePlaylist();

                if (refreshPlayer) {

                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();

                }

                activity.resetProgress();
                activity.updateSeekBar();

                // Restores the blinking time display when the player is paused, since
                // resetProgress and updateSeekBar have just redrawn it.
                if(activity.audioService != null && activity.isPlaylistActive() && activity.audioService.getState() == PlayerState.Paused) {

                    activity.startTimeBlink();

                }

                activity.updateCache();

            }

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

            // With no fresh file to use, the playlist is rebuilt by expansion instead.
            activity.expandPlaylist();

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

            boolean refreshPlayer = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayOrder playlistMode = activity.getPlaylistMode();

            final Playlist thePlaylist = Audio111314_PlaylistManager.getCurrentPlaylist();

            if(thePlaylist != null) {

                activity.playlist = thePlaylist;

                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playlistMode);

                activity.syncServicePlaylist(activity.playlist);

                final ListView listView = activity.getListView();

                activity.updateList(listView);
                activity.updateModeIndicators();

                if (refreshPlayer) {

                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();

                }

                activity.updateCache();

            }

            // The refresh progress is hidden even when no playlist was available.
            activity.hideRefreshProgress();

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111314.PlaylistManager.broadcast.ERROR".equals(action)) {

            final String statusText = intent.getStringExtra(Audio111314_PlaylistManager.EXTRA_STATUS);

            if(statusText != null) {

                // The status extra must hold a PlaylistStatus name. Only ERROR_EXPANDING changes
                // anything here; other error statuses are ignored.
                final PlaylistStatus status = PlaylistStatus.valueOf(statusText);

                switch (status) {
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
