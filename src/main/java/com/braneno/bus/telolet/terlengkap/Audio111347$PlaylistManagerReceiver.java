/*
 * Applies playlist-manager results to an activity. When a playlist has been loaded or expanded, it
 * takes the static current playlist, keeps the activity's repeat mode and play order, syncs it to
 * the service and the list view, and also hands it to the player if the player had no playlist or
 * the same one. A not-loaded result is passed to the activity, and an error whose status is
 * ERROR_EXPANDING ends expansion.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111347$PlaylistManagerReceiver extends BroadcastReceiver {

    final Audio111347 activity;

    public Audio111347$PlaylistManagerReceiver(Audio111347 audio111347) {
        super();
        activity = audio111347;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
		boolean updatePlayer;
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before activity.playlist is replaced, so it compares the service's
			// playlist with the old one: true when the service has none or holds that same
			// playlist.
			updatePlayer = (activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// Taken from the activity before the swap so the user's repeat and order settings
			// carry over to the new playlist.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();

			Playlist playlist = Audio111347_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListView(activity.getListView());

				activity.updateModeIndicators();
				activity.showPlaylist();

				if (updatePlayer) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
                activity.stopProgressTicker();
                activity.updateNowPlaying();

				// The progress ticker is restarted only when the bound player is paused.
				if ((activity.audioService != null) && activity.isServiceBound() &&
					(activity.audioService.getState() == PlayerState.Paused)) {
					activity.startProgressTicker();
				}
                activity.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.onPlaylistNotLoaded();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			updatePlayer = (activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();

			Playlist playlist = Audio111347_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListView(activity.getListView());

				activity.updateModeIndicators();

				if (updatePlayer) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
                activity.updateCacheStatus();
            }
			// Called even when no current playlist is available, so the activity always leaves its
			// expanding state.
			activity.onExpandFinished();
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111347.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusStr != null) {
				// Only ERROR_EXPANDING is acted on; every other status is ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusStr);
				switch (status) {
					case ERROR_EXPANDING:
						activity.onExpandFinished();
						break;
					default:
				}
			}

    	}
    }

}
