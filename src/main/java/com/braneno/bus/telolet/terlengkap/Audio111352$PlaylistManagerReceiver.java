/*
 * Applies playlist manager broadcasts to the owning activity. On a loaded or expanded playlist it
 * takes the manager's current playlist, carries over the activity's repeat mode and play order,
 * and refreshes the artwork state, list and mode indicators. The playlist goes to the audio
 * service only when the service has no playlist or holds the same one the activity was showing,
 * and the cache is cleared afterwards. A failed load shows a notice, an expanding error hides the
 * refresh progress, and the save and other error broadcasts change nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111352$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Activity whose current playlist, service and views every branch uses; it is fixed at
     * construction.
     */
    final Audio111352 activity;

    public Audio111352$PlaylistManagerReceiver(Audio111352 audioActivity) {
        super();
        activity = audioActivity;
    }

    @Override
    public void onReceive(Context context, Intent i) {
        final String action = i.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Confirm that we're still looking at the same playlist.  If
            // not, the user may have selected a different list to play.
            boolean playRequested = (activity.audioService != null
                                && (activity.audioService.getPlaylist() == null
                                    || activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));

            // Keep the repeat mode and play order across the reload.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder playOrder = activity.getPlayOrder();

            // playRequested is computed before currentPlaylist is replaced, so it compares against
            // the playlist shown before the load: a service holding list A while the activity
            // shows A gives true, while a service on list B gives false and the service keeps B.
            Playlist list = Audio111352_PlaylistManager.getCurrentPlaylist();
            // When the manager has no current playlist, this whole block is skipped, and the
            // activity's playlist, views and cache stay as they were.
            if (list != null) {
                // The new list gets the previous modes before any view or the service sees it, so
                // the indicators and the service use the same settings.
                activity.currentPlaylist = list;
                activity.currentPlaylist.setRepeatMode(repeatMode);
                activity.currentPlaylist.setPlayOrder(playOrder);

                activity.updatePlaylistArtworkState(activity.currentPlaylist);
                activity.refreshPlaylistView(activity.getListView());
                activity.updateModeIndicators();
                activity.updatePlaylistUi();

                // A null service never reaches this call, because playRequested is then false.
                if (playRequested) {
                    activity.audioService.setPlaylist(activity.currentPlaylist);
                    activity.audioService.refresh();
                }

                // The ticker is stopped and the track info refreshed, and then the ticker is
                // restarted only for a ready, paused player, which matches the Paused handling in
                // the player receiver.
                activity.stopProgressTicker();
                activity.updateTrackInfo();
                if (activity.audioService != null && activity.isPlayerReady()
                            && activity.audioService.getState() == PlayerState.Paused) {
                    // Restore the controls when the loaded playlist is paused.
                    activity.startProgressTicker();
                }
                activity.clearCache();
            }
        }
        else {
            // A failed load only shows a notice; the current playlist and the service are left
            // untouched.
            if ("com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                activity.showPlaylistNotLoaded();
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Confirm that we're still looking at the same playlist.  If
                // not, the user may have selected a different list to play.
                boolean playRequested = (activity.audioService != null
                                    && (activity.audioService.getPlaylist() == null
                                        || activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist)));

                // Keep the repeat mode and play order across the reload.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getPlayOrder();

                Playlist list = Audio111352_PlaylistManager.getCurrentPlaylist();
                // These steps repeat the loaded case but leave out updatePlaylistUi and the ticker
                // handling; when the manager has no playlist they are skipped, yet the refresh
                // progress is still hidden below.
                if (list != null) {
                    activity.currentPlaylist = list;
                    activity.currentPlaylist.setRepeatMode(repeatMode);
                    activity.currentPlaylist.setPlayOrder(playOrder);

                    activity.updatePlaylistArtworkState(activity.currentPlaylist);
                    activity.refreshPlaylistView(activity.getListView());
                    activity.updateModeIndicators();
                    if (playRequested) {
                        activity.audioService.setPlaylist(activity.currentPlaylist);
                        activity.audioService.refresh();
                    }
                    activity.clearCache();
                }

                // Refresh the view of the current playlist that is being shown
                // in the UI.
                activity.hideRefreshProgress();
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // Nothing to update
            }
            else if ("com.braneno.bus.telolet.terlengkap.Audio111352.PlaylistManager.broadcast.ERROR".equals(action)) {
                // A missing status ends the handling with no change.
                final String status = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // valueOf requires the status to be a PlaylistStatus constant name; only
                    // ERROR_EXPANDING acts, hiding the refresh progress left from an expand
                    // request, while loading, saving and other statuses do nothing.
                    PlaylistStatus pStatus = PlaylistStatus.valueOf(status);
                    switch(pStatus) {
                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();
                            break;

                        case ERROR_LOADING:
                            break;

                        case ERROR_SAVING:
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }
}
