package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Handles broadcasts from the playlist manager: a loaded or expanded playlist
// replaces the activity's playlist, a playlist that could not be loaded gets expanded,
// and the progress indicator is hidden when expanding ends or fails.
public class Audio111372$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111372 activity;

    public Audio111372$PlaylistManagerReceiver(Audio111372 audio) {
        activity = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // whether the audio service was playing our playlist before it gets replaced
        boolean we_were_playing_our_playlist = (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
        String action = intent.getAction();
        if("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // keep the current repeat mode and play order and apply them to the new playlist.
            // must read them before activity.playlist is replaced.
            RepeatMode repeat_mode = activity.getRepeatMode();
            PlayOrder play_order = activity.getPlaylistMode();
            Playlist loaded_playlist = Audio111372_PlaylistManager.getLoadedPlaylist();
            if(loaded_playlist != null) {
                activity.playlist = loaded_playlist;
                activity.playlist.setRepeatMode(repeat_mode);
                activity.playlist.setPlayOrder(play_order);
                // cache the playlist's bitmaps.
                activity.syncServicePlaylist(activity.playlist);
                // bind the loaded playlist to the list adapter.
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();
                activity.savePlaylist();
                if(we_were_playing_our_playlist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateSeekBar();
                if(activity.audioService != null &&
                        activity.isPlayingThisPlaylist() &&
                        activity.audioService.getState() == PlayerState.Paused) {
                    activity.startTimeBlink();
                }
                activity.afterCacheServiceAction();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // keep the current repeat mode and play order and apply them to the new playlist.
            // must read them before activity.playlist is replaced.
            RepeatMode repeat_mode = activity.getRepeatMode();
            PlayOrder play_order = activity.getPlaylistMode();
            Playlist loaded_playlist = Audio111372_PlaylistManager.getLoadedPlaylist();
            if(loaded_playlist != null) {
                activity.playlist = loaded_playlist;
                activity.playlist.setRepeatMode(repeat_mode);
                activity.playlist.setPlayOrder(play_order);
                activity.syncServicePlaylist(activity.playlist);
                activity.refreshList(activity.getListView());
                activity.updateModeIndicators();
                if(we_were_playing_our_playlist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.afterCacheServiceAction();
            }
            activity.hideProgressIndicator();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111372.PlaylistManager.broadcast.ERROR".equals(action)) {
            String s = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if(s != null) {
                switch(PlaylistStatus.valueOf(s)) {
                    case ERROR_LOADING:
                        break;
                    case ERROR_EXPANDING:
                        activity.hideProgressIndicator();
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
