/*
 * Handles playlist-manager broadcasts for Audio111344. On a load or an expansion, it takes the
 * manager's current playlist, carries over the activity's repeat mode and play order, and
 * redisplays the list. It passes the new playlist to the audio service when that service had none
 * or held the same playlist. A load also resets the progress ticker and track info. An expansion,
 * or an expanding error, ends with onExpandingFinished. A not-loaded broadcast goes to
 * onPlaylistNotLoaded.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Audio111344$PlaylistManagerReceiver extends BroadcastReceiver {
		final Audio111344 activity;

		public Audio111344$PlaylistManagerReceiver(final Audio111344 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(
				final Context context,
				final Intent intent) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				
				// This is computed before activity.playlist is replaced, so it compares the
				// service against the old playlist. A service with no playlist counts as the same.
				boolean isSameAudio = (activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
					activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				// The mode and order are read before the swap and applied to the new playlist, so
				// the user's settings survive the reload.
				final RepeatMode repeatMode =
					activity.getRepeatMode();
				final PlayOrder playOrder =
					activity.getPlayOrder();
				
				final Playlist playlist = 
					Audio111344_PlaylistManager.getCurrentPlaylist();
				// If the manager has no current playlist, nothing on screen or in the service
				// changes.
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.showPlaylist(activity.playlist);
					activity.setupListView(activity.getListView());

					activity.updateModeIndicators();
					activity.onPlaylistLoaded();
					// When the service was on a different playlist, it keeps that one and is not
					// refreshed.
					if (isSameAudio) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					// The ticker is stopped, track info is updated, and the ticker restarts only
					// when the service is bound and paused.
					activity.stopProgressTicker();
					activity.updateTrackInfo();
					if (activity.audioService != null &&
						activity.isServiceBound() &&
						activity.audioService.getState() == PlayerState.Paused) 
						activity.startProgressTicker();
					// The downloader is built only after activity.playlist holds the new playlist.
					activity.makeTrackDownloader();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				activity.onPlaylistNotLoaded();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean isSameAudio = (activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				
				final RepeatMode repeatMode =
					activity.getRepeatMode();
				final PlayOrder playOrder =
					activity.getPlayOrder();
				
				final Playlist playlist = 
					Audio111344_PlaylistManager.getCurrentPlaylist();
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
	
					activity.showPlaylist(activity.playlist);
					activity.setupListView(activity.getListView());

					activity.updateModeIndicators();
					if (isSameAudio) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.makeTrackDownloader();
				}
				// Unlike the steps above, this runs even when no playlist was returned, so the
				// expanding state always ends.
				activity.onExpandingFinished();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// nothing to do once the playlist is saved
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111344.PlaylistManager.broadcast.ERROR".equals(action)) {
				final String sPlaylistStatus =
						intent.getStringExtra(
							"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
				
				if (sPlaylistStatus != null) {
					// valueOf throws on an unknown status name. Only ERROR_EXPANDING acts, and it
					// ends expanding just as a successful expansion does.
					final PlaylistStatus playlistStatus =
							PlaylistStatus.valueOf(sPlaylistStatus);
					switch (playlistStatus) {
						case ERROR_EXPANDING:
							activity.onExpandingFinished();
							break;

						default:
							break;
					}
				}
			}
		}
	}
