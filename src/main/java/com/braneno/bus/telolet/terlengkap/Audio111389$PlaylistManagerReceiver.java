package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111389$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111389 activity;

    public Audio111389$PlaylistManagerReceiver(Audio111389 activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

            // Determine if the playlist is currently being played
            boolean isCurrentPlaylist = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) );

            RepeatMode savedRepeatMode = activity.getRepeatMode();
            PlayOrder savedPlaylistMode = activity.getPlaylistMode();

            // Obtain the playlist that has been loaded
            Playlist anyPlaylist = Audio111389_PlaylistManager.getCurrentPlaylist();

            if (anyPlaylist != null) {

                activity.playlist = anyPlaylist;

                // Set the playlist to have the repeat mode and playlist mode
                // determined by the current set of switches
                activity.playlist.setRepeatMode(savedRepeatMode);
                activity.playlist.setPlayOrder(savedPlaylistMode);

                // Make the playlist the app's current playlist
                activity.setServicePlaylist(activity.playlist);

                // The same list links to the new playlist - make the view use it
                activity.updateList(activity.getListView());

                activity.updateModeIndicators();

                activity.savePlaylist();

                // If the service is playing the current playlist, hand it the new one
                if(isCurrentPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.stopTimeBlink();
                activity.updateSeekBar();
                if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused)
                    activity.startTimeBlink();
                activity.updateTrackInfo();

            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

            // The playlist could not be loaded - expand it instead
            activity.expandPlaylist();

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

            // Determine if the playlist is currently being played
            boolean isCurrentPlaylist = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) );

            RepeatMode savedRepeatMode = activity.getRepeatMode();
            PlayOrder savedPlaylistMode = activity.getPlaylistMode();

            Playlist anyPlaylist = Audio111389_PlaylistManager.getCurrentPlaylist();

            if(anyPlaylist != null) {

                activity.playlist = anyPlaylist;

                // Set the playlist to have the repeat mode and playlist mode
                // determined by the current set of switches
                activity.playlist.setRepeatMode(savedRepeatMode);
                activity.playlist.setPlayOrder(savedPlaylistMode);

                // Make the playlist the app's current playlist
                activity.setServicePlaylist(activity.playlist);

                // The same list links to the new playlist - make the view use it
                activity.updateList(activity.getListView());

                activity.updateModeIndicators();

                // If the service is playing the current playlist, hand it the new one
                if(isCurrentPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateTrackInfo();
            }

            activity.hideRefreshProgress();

        } else if ("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Nothing to do once the playlist is saved
        } else if("com.braneno.bus.telolet.terlengkap.Audio111389.PlaylistManager.broadcast.ERROR".equals(action)) {

            String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

            if(statusName != null) {

                PlaylistStatus status = PlaylistStatus.valueOf(statusName);

                switch(status) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        break;
                }
            }
        }
    }

}
