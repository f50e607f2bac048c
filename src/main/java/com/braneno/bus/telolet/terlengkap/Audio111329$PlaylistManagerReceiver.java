/*
 * Reacts to playlist manager broadcasts by swapping the fragment's playlist for the manager's
 * current one and rebuilding the list view, mode indicators and audio service state. The loaded
 * and expanded cases follow the same sequence: check whether the service was using the old
 * playlist, carry over the repeat mode and play order, install and apply the new playlist, push it
 * to the service only on a match, and end with AudioCacheServiceResponse. The expanded case, and
 * an error whose status is ERROR_EXPANDING, both end by calling onExpandFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for messages coming from this activity's associated
 * playlist manager service.
 */
public class Audio111329$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111329 fragment;
	
	public Audio111329$PlaylistManagerReceiver(Audio111329 parent) {
		fragment = parent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This must be computed before fragment.playlist is replaced, because it compares
			// against the old playlist; a service holding no playlist also counts as a match.
			boolean updateService = (fragment.audioService != null && (fragment.audioService
					.getPlaylist() == null || fragment.audioService.getPlaylist().isSamePlaylist(
					fragment.playlist)));

			// before updating playlist, keep current playlist's special options
			RepeatMode oldRepeatMode = fragment.getRepeatMode();
			PlayOrder oldPlayOrder = fragment.getPlayOrder();

			// update playlist with new data if any
			final Playlist playlist = Audio111329_PlaylistManager.getCurrentPlaylist();

			// A null current playlist leaves the fragment untouched and skips every update below.
			if (playlist != null) {
				fragment.playlist = playlist;

				// setup options
				fragment.playlist.setRepeatMode(oldRepeatMode);
		         fragment.playlist.setPlayOrder(oldPlayOrder);

				fragment.applyPlaylist(fragment.playlist);
				fragment.setupListView(fragment.getListView());	
				fragment.updateModeIndicators();
				// Only a full load scrolls to the current track; an expansion keeps the list where
				// it is.
				fragment.scrollToCurrentTrack();
				// don't update service's playlist unless it matched manager's
				// before
				if (updateService) {
					fragment.audioService.setPlaylist(fragment.playlist);
					fragment.audioService.refresh();
				}
			
				
			    // The paused display is restored only when the fragment is active and the service
			    // is paused.
			    fragment.stopProgressTicker();
                fragment.refreshCurrentTrack();
                if(fragment.audioService != null && fragment.isActive() && fragment.audioService.getState() == PlayerState.Paused)
                    fragment.showPaused();

				fragment.AudioCacheServiceResponse();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			fragment.onPlaylistNotLoaded();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same pre-replacement check as the load case, for the same reason.
			boolean updateService = (fragment.audioService != null && (fragment.audioService
					.getPlaylist() == null || fragment.audioService.getPlaylist().isSamePlaylist(
					fragment.playlist)));

			// before updating playlist, keep current playlist's special options
			RepeatMode oldRepeatMode = fragment.getRepeatMode();
			PlayOrder oldPlayOrder = fragment.getPlayOrder();

			// update playlist with new data if any
			final Playlist playlist = Audio111329_PlaylistManager.getCurrentPlaylist();

			if (playlist != null) {
				fragment.playlist = playlist;

				// setup options
				fragment.playlist.setRepeatMode(oldRepeatMode);
		         fragment.playlist.setPlayOrder(oldPlayOrder);

				fragment.applyPlaylist(fragment.playlist);
				fragment.setupListView(fragment.getListView());
				fragment.updateModeIndicators();
				// don't update service's playlist unless it matched manager's
				// before
				if (updateService) {
					fragment.audioService.setPlaylist(fragment.playlist);
					fragment.audioService.refresh();
				}

				fragment.AudioCacheServiceResponse();
			}
			// This runs even when the manager has no playlist, so the end of an expansion is
			// always signalled.
			fragment.onExpandFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111329.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String rawStatus = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (rawStatus != null) {
				// valueOf throws for a status name that is not a PlaylistStatus constant; only
				// ERROR_EXPANDING triggers any action.
				PlaylistStatus status = PlaylistStatus.valueOf(rawStatus);
				switch (status){
				case ERROR_EXPANDING:
				     fragment.onExpandFinished();
				     break;
				default:
				     break;
				}
			}
		}
	}
}
