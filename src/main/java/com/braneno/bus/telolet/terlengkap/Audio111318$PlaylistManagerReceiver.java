/*
 * Updates the Audio111318 activity from the playlist manager's broadcasts. On a loaded or expanded
 * broadcast it takes the playlist from Audio111318_PlaylistManager.getCurrentPlaylist(), copies
 * the activity's repeat mode and play order onto it, and rebinds the list. It then hands the
 * playlist to the audio service unless the service already holds a different one. The expanding
 * state ends through onExpandingFinished(), after an expanded broadcast or an error broadcast
 * whose status is ERROR_EXPANDING. Saved broadcasts are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives broadcasts from Audio111318_PlaylistManager.

public class Audio111318$PlaylistManagerReceiver extends BroadcastReceiver {

	/** The Activity that instantiated this Broadcast Receiver. */
	final Audio111318 activity;

	/**
	 * Instantiates a new playlist manager receiver class, with the activity
	 * instantiating this object.
	 * 
	 * @param activity
	 *            The {@link Audio111318} activity instantiating this object.
	 */
	public Audio111318$PlaylistManagerReceiver(Audio111318 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// True only with a service present; it stays true if the service has no playlist and
			// turns false if the service holds a playlist other than activity.playlist, so that
			// one is not replaced.
			boolean updateService = activity.audioService != null;
			if (updateService) {
				Playlist currentPlaylist = activity.audioService.getPlaylist();
				if (currentPlaylist != null) {
					if (!currentPlaylist.isSamePlaylist(activity.playlist)) {
						updateService = false;
					}
				}
			}

			// Read before activity.playlist is replaced, then applied to the new list so it keeps
			// the activity's current modes.
			RepeatMode repeatMode = activity
					.getRepeatMode();
			PlayOrder playOrder = activity
					.getPlayOrder();

			Playlist playlist = Audio111318_PlaylistManager
					.getCurrentPlaylist();
			// A null playlist leaves the activity unchanged, with nothing rebound.
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.bindPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updateModeIndicators();
				activity.showPlaylistInfo();

				if (updateService) {
					// Hand the new playlist to the audio service.

					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService
							.refresh();
				}

				activity.stopProgressTicker();
				activity.updateControls();

				// The stored position is redrawn only while the service is bound and paused.
				if (activity.audioService != null &&
						activity.isBound()) {
					if (activity.audioService.getState() == PlayerState.Paused) {
						activity.showPausedPosition();
					}
				}
				activity.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			activity.onPlaylistNotLoaded();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean updateService = activity.audioService != null;
			if (updateService) {
				Playlist currentPlaylist = activity.audioService.getPlaylist();
				if (currentPlaylist != null) {
					if (!currentPlaylist.isSamePlaylist(activity.playlist)) {
						updateService = false;
					}
				}
			}

			RepeatMode repeatMode = activity
					.getRepeatMode();
			PlayOrder playOrder = activity
					.getPlayOrder();

			Playlist playlist = Audio111318_PlaylistManager
					.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				activity.bindPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updateModeIndicators();

				if (updateService) {
					// Hand the new playlist to the audio service.

					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService
							.refresh();
				}

				activity.updateCacheStatus();
			}

			// Called even when no playlist was available, so the expanding state always ends.
			activity.onExpandingFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111318.PlaylistManager.broadcast.ERROR".equals(action)) {
			String value = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (value != null) {
				// valueOf throws IllegalArgumentException for a name outside PlaylistStatus; only
				// ERROR_EXPANDING gets a reaction here.
				PlaylistStatus status = PlaylistStatus.valueOf(value);
				switch (status) {
					case ERROR_EXPANDING: {
						activity.onExpandingFinished();
						break;
					}
					default: {
					}
				}
			}
		}
	}

}
