/*
 * Handles playlist-manager broadcasts for the Audio111337 activity. On a loaded or expanded
 * playlist it takes the manager's current playlist and copies the activity's repeat mode and play
 * order onto it. It then binds the playlist to the list view and refreshes the indicators. It
 * hands the playlist to the player when the player had none or held the same list. An expansion
 * error ends expansion in the same way a successful expansion does. A save needs no action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111337$PlaylistManagerReceiver extends BroadcastReceiver {

		final Audio111337 playerActivity;

		public Audio111337$PlaylistManagerReceiver(final Audio111337 playerActivity) {
			super();
			this.playerActivity = playerActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if ("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

				// hand the new playlist to the player if it has none or is playing the current one
				boolean playbackResumedAfterBuffering = (playerActivity.player != null && playerActivity.player.getPlaylist() == null) ||
						(playerActivity.player != null && playerActivity.player.getPlaylist().isSamePlaylist(playerActivity.playlist));

				// The hand-over flag above is computed before the activity's playlist field is
				// replaced, so it compares the player's list with the previous one; a null player
				// makes it false, and a null player playlist short-circuits before isSamePlaylist.
				RepeatMode repeatMode = playerActivity.getRepeatMode();
				PlayOrder playOrder = playerActivity.getPlayOrder();

				Playlist currentPlaylist = Audio111337_PlaylistManager.getCurrentPlaylist();

				// With no current playlist nothing is replaced, and onPlaylistLoaded is not
				// called.
				if (currentPlaylist != null) {
					playerActivity.playlist = currentPlaylist;

					playerActivity.playlist.setRepeatMode(repeatMode);
					playerActivity.playlist.setPlayOrder(playOrder);

					playerActivity.bindPlaylist(playerActivity.playlist);

					playerActivity.setupListView(playerActivity.getListView());
					playerActivity.updateModeIndicators();

					playerActivity.onPlaylistLoaded();

					// A true flag implies the player is non-null, so the player is used here
					// without a check.
					if (playbackResumedAfterBuffering) {
						playerActivity.player.setPlaylist(playerActivity.playlist);
						playerActivity.player.refresh();
					}

					playerActivity.stopProgressTicker();
					playerActivity.updateTrackInfo();

					// The paused display is reapplied after updateTrackInfo, and only for a bound
					// service with a paused player.
					if (playerActivity.player != null &&
							playerActivity.isServiceBound() && playerActivity.player.getState() == PlayerState.Paused) {
						playerActivity.showPausedState();
					}

					playerActivity.refreshContent();
				}

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

				playerActivity.onPlaylistNotLoaded();

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {

				// hand the new playlist to the player if it has none or is playing the current one
				boolean playbackResumedAfterBuffering = (playerActivity.player != null && playerActivity.player.getPlaylist() == null) ||
						(playerActivity.player != null && playerActivity.player.getPlaylist().isSamePlaylist(playerActivity.playlist));

				// Same hand-over as the loaded case, but without onPlaylistLoaded or the
				// track-info and paused refresh.
				RepeatMode repeatMode = playerActivity.getRepeatMode();

				PlayOrder playOrder = playerActivity.getPlayOrder();

				Playlist currentPlaylist = Audio111337_PlaylistManager.getCurrentPlaylist();

				if (currentPlaylist != null) {
					playerActivity.playlist = currentPlaylist;

					playerActivity.playlist.setRepeatMode(repeatMode);
					playerActivity.playlist.setPlayOrder(playOrder);

					playerActivity.bindPlaylist(playerActivity.playlist);

					playerActivity.setupListView(playerActivity.getListView());
					playerActivity.updateModeIndicators();

					if (playbackResumedAfterBuffering) {
						playerActivity.player.setPlaylist(playerActivity.playlist);
						playerActivity.player.refresh();
					}

					playerActivity.refreshContent();
				}

				// Called even when no current playlist exists, so expansion always ends on this
				// broadcast.
				playerActivity.finishExpanding();

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// nothing to do once the playlist is saved

			} else if ("com.braneno.bus.telolet.terlengkap.Audio111337.PlaylistManager.broadcast.ERROR".equals(action)) {

				// A missing status is ignored; otherwise the name must match a PlaylistStatus
				// constant, and only ERROR_EXPANDING acts.
				final String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");

				if (statusName != null) {

					PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					switch (status) {
						case ERROR_EXPANDING: {
							playerActivity.finishExpanding();
							break;
						}
						default: {
							break;
						}
					}
				}
			}
		}
	}
