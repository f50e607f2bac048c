package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver to receive results from the PlaylistManager.
public class Audio111364$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio111364 audioActivity;

    public Audio111364$PlaylistManagerReceiver(Audio111364 audioactivity) {
        super();
        audioActivity = audioactivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // A new playlist has been loaded. Transfer it to the player and
            // update the playlist display.
            boolean currentSourceBelongsToPlaylist =
                    audioActivity.player != null &&
                    (audioActivity.player.getCurrentSource() == null ||
                    audioActivity.player.getCurrentSource().belongsTo(audioActivity.playlist));
            RepeatMode repeatMode = audioActivity.getRepeatMode();
            PlayOrder playOrder = audioActivity.getPlayOrder();
            Playlist playlist = Audio111364_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                audioActivity.playlist = playlist;
                audioActivity.playlist.setRepeatMode(repeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio111364.access$3800(audioActivity, audioActivity.playlist);
                Audio111364.access$3100(audioActivity, audioActivity.getListView());
                Audio111364.access$7100(audioActivity);
                audioActivity.showPlaylist();
                if (currentSourceBelongsToPlaylist) {
                    audioActivity.player.setPlaylist(audioActivity.playlist);
                    audioActivity.player.play();
                }
                Audio111364.access$3300();
                audioActivity.updatePlaybackViews();
                Audio111364.access$4000();
                if (audioActivity.player != null && audioActivity.isServiceBound()
                        && audioActivity.player.getState() == PlayerState.Paused) {
                    Audio111364.access$6800(audioActivity);
                }
                Audio111364.access$4800();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            audioActivity.onPlaylistNotLoaded();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // A new playlist has been expanded. Transfer it to the player and
            // update the playlist display.
            boolean currentSourceBelongsToPlaylist =
                    audioActivity.player != null &&
                    (audioActivity.player.getCurrentSource() == null ||
                    audioActivity.player.getCurrentSource().belongsTo(audioActivity.playlist));
            RepeatMode repeatMode = audioActivity.getRepeatMode();
            PlayOrder playOrder = audioActivity.getPlayOrder();
            Playlist playlist = Audio111364_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                audioActivity.playlist = playlist;
                audioActivity.playlist.setRepeatMode(repeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio111364.access$3800(audioActivity, audioActivity.playlist);
                Audio111364.access$3100(audioActivity, audioActivity.getListView());
                Audio111364.access$7100(audioActivity);
                if (currentSourceBelongsToPlaylist) {
                    audioActivity.player.setPlaylist(audioActivity.playlist);
                    audioActivity.player.play();
                }
                Audio111364.access$4800();
            }
            audioActivity.onExpandFinished();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra(Audio111363_PlaylistManager.STATUS);
            if (status != null) {
                switch (PlaylistStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        audioActivity.onExpandFinished();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
