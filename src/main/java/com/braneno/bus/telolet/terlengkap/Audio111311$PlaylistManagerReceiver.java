/*
 * Installs playlists announced by the playlist manager into the activity and keeps the audio
 * service in step with them. The loaded and expanded branches do the same swap: they keep the
 * current repeat mode and play order, display and save the new playlist, and hand it to the
 * service. A load that fails starts an expansion instead. onExpansionFinished is called when that
 * expansion succeeds or ends with ERROR_EXPANDING. Unlike the audio receiver, this receiver does
 * not check whether the activity is in the foreground, except before showing the paused state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111311$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio111311 activity;

	public Audio111311$PlaylistManagerReceiver(Audio111311 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// This has to be computed before activity.playlist is replaced, because it compares
			// the service's playlist with the old one. It is true only when the service is bound
			// and has no playlist or the same one.
			boolean playlistIsServing = (activity.audioService != null)
					&& ((activity.audioService.getPlaylist() == null) || (activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist)));
			// Read before the swap and applied to the new playlist so that the current repeat and
			// shuffle choices carry over.
			final RepeatMode oldRepeatMode = activity.getRepeatMode();
			final PlayOrder oldPlayOrder = activity.getPlayOrder();
			Playlist loadedPlaylist = Audio111311_PlaylistManager
					.getLoadedPlaylist();

			// A null loaded playlist leaves the activity and the service unchanged.
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				loadedPlaylist.setRepeatMode(oldRepeatMode);
				loadedPlaylist.setPlayOrder(oldPlayOrder);
				activity.displayPlaylist(loadedPlaylist);
				activity.saveRepeatAndShuffleSettings(activity
						.getListView());
				activity.updateModeIndicators();

				activity.onPlaylistLoaded();

				// A service that is playing some other playlist keeps it; only a service that has
				// no playlist or the old one gets the new one and is refreshed.
				if (playlistIsServing) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.stopProgressTicker();
				activity.updateTrackInfo();
				
				// Show the paused state again if the player is paused.
				if (activity.audioService != null) {
					if (activity.isInForeground()) {
						if (activity.audioService.getState() == PlayerState.Paused) {
							activity.showPausedState();
						}
					}
				}
				activity
						.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// The outcome of the expansion is handled in the PLAYLIST_EXPANDED and ERROR branches
			// below.
			activity.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean playlistIsServing = (activity.audioService != null)
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist));
			final RepeatMode oldRepeatMode = activity.getRepeatMode();
			final PlayOrder oldPlayOrder = activity.getPlayOrder();
			final Playlist loadedPlaylist = Audio111311_PlaylistManager
					.getLoadedPlaylist();

			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				loadedPlaylist.setRepeatMode(oldRepeatMode);
				loadedPlaylist.setPlayOrder(oldPlayOrder);
				activity.displayPlaylist(loadedPlaylist);
				activity.saveRepeatAndShuffleSettings(activity
						.getListView());
				activity.updateModeIndicators();
				if (playlistIsServing) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity
						.updateCacheStatus();
			}
			// Runs even when no playlist was loaded, so the expansion always counts as finished.
			activity.onExpansionFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111311.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			String playlistManagerStatus = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (playlistManagerStatus != null) {
				// valueOf throws for a status string that is not an exact constant name. Only
				// ERROR_EXPANDING has an effect: it ends the expansion the same way a success
				// does.
				PlaylistStatus tempStatus = PlaylistStatus
						.valueOf(playlistManagerStatus);
				switch (tempStatus) {
				case ERROR_EXPANDING:
					activity.onExpansionFinished();
					break;
				default:
					break;
				}
			}
		}
	}

}
