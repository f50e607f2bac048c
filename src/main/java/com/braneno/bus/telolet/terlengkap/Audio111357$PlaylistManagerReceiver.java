package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for broadcasts from the playlist manager service; updates the activity when a
// playlist was loaded, expanded or could not be processed.
public class Audio111357$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111357 activity;

    public Audio111357$PlaylistManagerReceiver(Audio111357 context) {
        this.activity = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // requeue only if the player has no playlist or is using the same playlist
            boolean requeue = (activity.audioService == null || activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            // carry the play order and repeat settings over to the new playlist
            RepeatMode repeatmode = activity.getRepeatMode();
            PlayOrder playorder = activity.getPlayOrder();

            // get the playlist held by the manager; null if there is none
            Playlist bestGuessPlaylist = Audio111357_PlaylistManager.getCurrentPlaylist();
            // With no current playlist, the LOADED broadcast changes nothing at all.
            if (bestGuessPlaylist != null) {
                // The requeue check above compares against the activity's old playlist. It must be
                // computed before this assignment, or it would compare against the new one.
                activity.playlist = bestGuessPlaylist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlayOrder(playorder);

                activity.applyPlaylist(activity.playlist);

                // update the playlist listview adapter
                activity.setUpListView(activity.getListView());

                activity.updateModeIndicators();
                activity.onPlaylistLoaded();

                // Without requeue, the service keeps its own, different playlist while the
                // activity shows the new one.
                if (activity.audioService != null && requeue) {
                    // put the new playlist in the audio service
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.stopProgressTicker();
                activity.refreshTrackSelection();
                // The paused UI is restored only while the activity is visible and the service
                // reports Paused.
                if (activity.audioService != null && activity.isUiVisible() &&
                        activity.audioService.getState() == PlayerState.Paused) {
                    activity.onPlaybackPaused();
                }
                activity.refreshMenu();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // notify calling activity that playlist was not found
            activity.onPlaylistNotLoaded();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // requeue only if the player has no playlist or is using the same playlist
            boolean requeue = (activity.audioService == null || activity.audioService.getPlaylist() == null ||
                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

            // carry the play order and repeat settings over to the new playlist
            RepeatMode repeatmode = activity.getRepeatMode();
            PlayOrder playorder = activity.getPlayOrder();

            // get the playlist held by the manager; null if there is none
            Playlist bestGuessPlaylist = Audio111357_PlaylistManager.getCurrentPlaylist();

            // With no current playlist, the list and service are left untouched, but expansion is
            // still reported as finished below.
            if (bestGuessPlaylist != null) {
                activity.playlist = bestGuessPlaylist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlayOrder(playorder);

                activity.applyPlaylist(activity.playlist);

                // update the playlist listview adapter
                activity.setUpListView(activity.getListView());

                activity.updateModeIndicators();

                if (activity.audioService != null && requeue) {
                    // put the new playlist in the audio service
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.refreshMenu();
            }

            // Runs whether or not a playlist was found, so the activity is always told the
            // expansion ended.
            activity.onPlaylistExpandFinished();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // nothing to do
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.ERROR".equals(action)) {
            String sstatus = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (sstatus != null) {
                // STATUS must name a PlaylistStatus constant, or valueOf throws. A missing extra
                // is skipped by the null check above.
                PlaylistStatus status = PlaylistStatus.valueOf(sstatus);
                switch (status) {
                    case ERROR_EXPANDING:
                        // Only ERROR_EXPANDING ends a pending expansion. Every other error status
                        // is ignored here.
                        activity.onPlaylistExpandFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
