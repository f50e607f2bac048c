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
            boolean requeue = (activity.audioService == null || activity.audioService.getCurrentPlaylist() == null ||
                    activity.audioService.getCurrentPlaylist().isSameAs(activity.playlist));

            // carry the play order and repeat settings over to the new playlist
            RepeatMode repeatmode = activity.getRepeatMode();
            PlayOrder playorder = activity.getPlayOrder();

            // get the playlist held by the manager; null if there is none
            Playlist bestGuessPlaylist = Audio111357_PlaylistManager.getLoadedPlaylist();
            if (bestGuessPlaylist != null) {
                activity.playlist = bestGuessPlaylist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlayOrder(playorder);

                Audio111357.applyPlaylist(activity, activity.playlist);

                // update the playlist listview adapter
                Audio111357.setUpListView(activity, activity.getListView());

                Audio111357.updatePlaylistViews(activity);
                activity.onPlaylistLoaded();

                if (activity.audioService != null && requeue) {
                    // put the new playlist in the audio service
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.restartPlaylist();
                }
                Audio111357.syncCurrentTrack();
                activity.refreshTrackSelection();
                Audio111357.setUpSeekBar();
                if (activity.audioService != null && activity.isUiVisible() &&
                        activity.audioService.getPlayerState() == PlayerState.Paused) {
                    Audio111357.onPlaybackPaused(activity);
                }
                Audio111357.refreshMenu();
            }
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // notify calling activity that playlist was not found
            activity.onPlaylistNotLoaded();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // requeue only if the player has no playlist or is using the same playlist
            boolean requeue = (activity.audioService == null || activity.audioService.getCurrentPlaylist() == null ||
                    activity.audioService.getCurrentPlaylist().isSameAs(activity.playlist));

            // carry the play order and repeat settings over to the new playlist
            RepeatMode repeatmode = activity.getRepeatMode();
            PlayOrder playorder = activity.getPlayOrder();

            // get the playlist held by the manager; null if there is none
            Playlist bestGuessPlaylist = Audio111357_PlaylistManager.getLoadedPlaylist();

            if (bestGuessPlaylist != null) {
                activity.playlist = bestGuessPlaylist;
                activity.playlist.setRepeatMode(repeatmode);
                activity.playlist.setPlayOrder(playorder);

                Audio111357.applyPlaylist(activity, activity.playlist);

                // update the playlist listview adapter
                Audio111357.setUpListView(activity, activity.getListView());

                Audio111357.updatePlaylistViews(activity);

                if (activity.audioService != null && requeue) {
                    // put the new playlist in the audio service
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.restartPlaylist();
                }

                Audio111357.refreshMenu();
            }

            activity.onPlaylistExpandFinished();
        }
        else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // nothing to do
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111357.PlaylistManager.broadcast.ERROR".equals(action)) {
            String sstatus = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (sstatus != null) {
                PlaylistStatus status = PlaylistStatus.valueOf(sstatus);
                switch (status) {
                    case ERROR_EXPANDING:
                        activity.onPlaylistExpandFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
