/*
 * Applies results from the playlist manager service to the owning Audio111326 activity. Load and
 * expand results are not carried in the intent; the playlist is read from the manager's static
 * cache. The activity's current repeat mode and play order are kept on the new playlist, and the
 * list and mode views are rebuilt. The new playlist is also pushed to the audio service when that
 * service holds no playlist or already holds the same one. A not-loaded result is forwarded to the
 * activity, and an ERROR broadcast ends an expansion only when its status is ERROR_EXPANDING.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111326$PlaylistManagerReceiver extends BroadcastReceiver {
        /** Activity owner which registered this broadcast receiver. */
        final Audio111326 activity;

        /**
         * Constructor.
         * @param activity the Activity owner which registered this broadcast receiver.
         */
        public Audio111326$PlaylistManagerReceiver(final Audio111326 activity) {
            this.activity = activity;
        }

        /**
         * Receive broadcast messages.
         * @param c a suitable application or Activity context.
         * @param i the intent used to broadcast the message.
         */
        @Override
        public void onReceive(Context c, Intent i) {
            final String action = i.getAction();

            if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean playerPaused = !(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
                // Mode and order are captured from the activity first, so the user's settings
                // override whatever the loaded playlist carried.
                RepeatMode r = activity.getRepeatMode();
                PlayOrder o = activity.getPlayOrder();
                // A null cache leaves the activity's playlist and views unchanged.
                Playlist p = Audio111326_PlaylistManager.getCurrentPlaylist();
                if (p != null) {
                    activity.playlist = p;
                    activity.playlist.setRepeatMode(r);
                    activity.playlist.setPlayOrder(o);
                    activity.updateListAdapter(activity.playlist);
                    activity.updateListView(activity.getListView());
                    activity.updateModeIndicators();
                    activity.refreshPlaylistView();
                    if (playerPaused) {
                        // A service that holds a different playlist keeps it; only a matching or
                        // empty service receives the new one and is refreshed.
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.stopProgressTicker();
                    activity.updateTrackInfo();
                    if (activity.audioService != null) {
                        // The paused display is applied only while the UI is active, unlike the
                        // other updates in this branch.
                        if (activity.isUiActive() && activity.audioService.getState() == PlayerState.Paused) {
                            activity.showPausedState();
                        }
                    }
                    activity.updateLockScreenArtwork();
                }
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // Playlist could not be loaded from disk
                activity.onPlaylistNotLoaded();
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same rule as the load branch, evaluated before activity.playlist is replaced.
                boolean playerPaused = !(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
                RepeatMode r = activity.getRepeatMode();
                PlayOrder o = activity.getPlayOrder();
                Playlist p = Audio111326_PlaylistManager.getCurrentPlaylist();
                if (p != null) {
                    activity.playlist = p;
                    activity.playlist.setRepeatMode(r);
                    activity.playlist.setPlayOrder(o);
                    activity.updateListAdapter(activity.playlist);
                    activity.updateListView(activity.getListView());
                    activity.updateModeIndicators();
                    if (playerPaused) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.refresh();
                    }
                    activity.updateLockScreenArtwork();
                }
                // This is called even when the cache is null, so the activity always learns that
                // expansion ended.
                activity.onExpandFinished();
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // No action is taken when a playlist is saved
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111326.PlaylistManager.broadcast.ERROR".equals(action)) {
                // The status extra holds a PlaylistStatus name; valueOf throws if it is anything
                // else.
                String status = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (status != null) {
                    PlaylistStatus s = PlaylistStatus.valueOf(status);
                    switch (s) {
                        // Only an expansion error ends the pending expand; other error statuses
                        // leave the activity as it is.
                        case ERROR_EXPANDING:
                            activity.onExpandFinished();
                            break;
                        default:
                            // Ignore other statuses
                            break;
                    }
                }
            }
        }
    }
