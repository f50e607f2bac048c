/*
 * Reacts to playlist manager broadcasts by adopting the manager's current playlist into the
 * activity and keeping the audio service in step. The loaded and expanded actions share one flow:
 * carry the activity's repeat mode and play order onto the new playlist, refresh the list and
 * indicators, then hand the playlist to the service when allowed. The loaded action also resets
 * the track views and restores paused UI. Expansion is marked finished on the expanded action and
 * on an ERROR_EXPANDING status.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
	 * This receiver receives messages broadcast by the PlaylistManager.
	 */
	public class Audio111340$PlaylistManagerReceiver extends BroadcastReceiver {
		
		/**
		 * Activity whose playlist, list view and service reference this receiver updates.
		 */
		final Audio111340 activity;
		
		public Audio111340$PlaylistManagerReceiver(Audio111340 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				boolean needToUpdateService = true;
				// Checked against the activity's previous playlist, before it is replaced: no
				// service gives false, a service with no playlist or the same playlist gives true,
				// and a service holding a different playlist is left alone.
				if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
					needToUpdateService = false;
				}
				// Captured before activity.playlist is reassigned and then applied to the new
				// playlist.
				RepeatMode repeat = activity.getRepeatMode();
				PlayOrder order = activity.getPlayOrder();
				Playlist playlist = Audio111340_PlaylistManager.getCurrentPlaylist();
				// A null current playlist skips every update for this broadcast.
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeat);
					activity.playlist.setPlayOrder(order);
					activity.applyPlaylist(activity.playlist);
					activity.configureListView(activity.getListView());
					activity.updateModeIndicators();
					activity.onPlaylistLoaded();
					if (needToUpdateService) {
						// The service gets the playlist first, then refresh runs against it.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.stopProgressTicker();
					activity.updateTrackViews();
					// If the bound service is paused, the paused UI is restored after the track
					// views are reset.
					if (activity.audioService != null && activity.isAudioServiceBound()) {
						if (activity.audioService.getState() == PlayerState.Paused) {
							activity.handlePaused();
						}
					}
					activity.refreshCacheStatus();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				activity.onPlaylistNotLoaded();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				// Same service-update rule as for a loaded playlist.
				boolean needToUpdateService = true;
				if (activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
					needToUpdateService = false;
				}
				RepeatMode repeat = activity.getRepeatMode();
				PlayOrder order = activity.getPlayOrder();
				Playlist playlist = Audio111340_PlaylistManager.getCurrentPlaylist();
				if (playlist != null) {
					activity.playlist = playlist;
					activity.playlist.setRepeatMode(repeat);
					activity.playlist.setPlayOrder(order);
					activity.applyPlaylist(activity.playlist);
					activity.configureListView(activity.getListView());
					activity.updateModeIndicators();
					if (needToUpdateService) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refresh();
					}
					activity.refreshCacheStatus();
				}
				
				// Called even when no current playlist was available.
				activity.onExpandingFinished();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// nothing to do
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111340.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
				if (statusName != null) {
					// valueOf throws for a name that is not a PlaylistStatus; only ERROR_EXPANDING
					// acts, ending expansion as a successful expand would.
					PlaylistStatus status = PlaylistStatus.valueOf(statusName);
					switch (status) {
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
