/*
 * Applies PlaylistManager results to the activity. A loaded or expanded playlist replaces the
 * activity's playlist and updates the list and mode indicators; it also goes to the audio service
 * when the service is playing that playlist. A load with no playlist starts an expansion. An
 * expansion error hides the refresh progress. The new playlist is fetched through the static
 * getCurrentPlaylist, not from the intent.
 */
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
        // The service's playlist is compared with the activity's old playlist before that playlist
        // is replaced below. The flag is false when the service is null, so the service calls it
        // guards never see null.
        if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // A new playlist has been loaded. Transfer it to the player and
            // update the playlist display.
            boolean currentSourceBelongsToPlaylist =
                    audioActivity.audioService != null &&
                    (audioActivity.audioService.getPlaylist() == null ||
                    audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist));
            // The current repeat mode and play order are read first and applied to the new
            // playlist, so the user's settings survive a reload.
            RepeatMode repeatMode = audioActivity.getRepeatMode();
            PlayOrder playOrder = audioActivity.getPlaylistMode();
            Playlist playlist = Audio111364_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                audioActivity.playlist = playlist;
                audioActivity.playlist.setRepeatMode(repeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio111364.syncServicePlaylist(audioActivity, audioActivity.playlist);
                audioActivity.updateListAdapter(audioActivity.getListView());
                Audio111364.updateModeIndicators(audioActivity);
                // Only a load saves the playlist here; the expanded branch doesn't.
                audioActivity.savePlaylist();
                if (currentSourceBelongsToPlaylist) {
                    audioActivity.audioService.setPlaylist(audioActivity.playlist);
                    audioActivity.audioService.refresh();
                }
                audioActivity.refreshPlaybackUi();
                // A paused track in the active playlist gets its update timer restarted.
                if (audioActivity.audioService != null && audioActivity.isPlaylistActive()
                        && audioActivity.audioService.getState() == PlayerState.Paused) {
                    Audio111364.startUpdateTimer(audioActivity);
                }
                audioActivity.updateCacheStatus();
            }
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // Any load that gave no playlist, such as a stale or missing file, falls back to
            // expanding.
            audioActivity.expandPlaylist();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // A new playlist has been expanded. Transfer it to the player and
            // update the playlist display.
            boolean currentSourceBelongsToPlaylist =
                    audioActivity.audioService != null &&
                    (audioActivity.audioService.getPlaylist() == null ||
                    audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist));
            RepeatMode repeatMode = audioActivity.getRepeatMode();
            PlayOrder playOrder = audioActivity.getPlaylistMode();
            Playlist playlist = Audio111364_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                audioActivity.playlist = playlist;
                audioActivity.playlist.setRepeatMode(repeatMode);
                audioActivity.playlist.setPlayOrder(playOrder);
                Audio111364.syncServicePlaylist(audioActivity, audioActivity.playlist);
                audioActivity.updateListAdapter(audioActivity.getListView());
                Audio111364.updateModeIndicators(audioActivity);
                if (currentSourceBelongsToPlaylist) {
                    audioActivity.audioService.setPlaylist(audioActivity.playlist);
                    audioActivity.audioService.refresh();
                }
                audioActivity.updateCacheStatus();
            }
            // Runs even when no playlist was fetched, so the refresh indicator is always cleared
            // after an expansion result.
            audioActivity.hideRefreshProgress();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111364.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only ERROR_EXPANDING has an effect; STATUS must name a PlaylistStatus constant for
            // valueOf.
            String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
            if (status != null) {
                switch (PlaylistStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        audioActivity.hideRefreshProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
