/*
 * Reacts to the playlist manager's broadcasts for the Audio111378 activity. When a playlist is
 * loaded or expanded, it takes the manager's loaded playlist, keeps the activity's repeat mode and
 * play order, and redraws the list. The audio service gets the new playlist only if it had none or
 * was playing the same one. A failed load tells the activity, and an expansion error ends the
 * expand just as a finished one does.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111378$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111378 audioActivity;

	public Audio111378$PlaylistManagerReceiver(Audio111378 activity) {
		super();
		audioActivity = activity;
	}

	// Runs in UI thread
	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean replaceAudioPlayer = false;
			// This must be decided before audioActivity.playlist is replaced, because
			// isSamePlaylist compares against the activity's old playlist.
			if (audioActivity.audioService != null && (
					audioActivity.audioService.getPlaylist() == null
					|| audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist))) {
				replaceAudioPlayer = true;
			}

			// Save repeat mode and play order
			RepeatMode repeatMode = audioActivity.getRepeatMode();
			PlayOrder playOrder = audioActivity.getPlayOrder();

			Playlist playlist = Audio111378_PlaylistManager.getLoadedPlaylist();
			// A null loaded playlist leaves the screen and the service untouched.
			if (playlist != null) {
				// Setup for the new playlist
				audioActivity.playlist = playlist;
				audioActivity.playlist.setRepeatMode(repeatMode);
				audioActivity.playlist.setPlayOrder(playOrder);

				audioActivity.showPlaylist(audioActivity.playlist);

				audioActivity.setupListView(audioActivity.getListView());
				audioActivity.updateModeIndicators();
				audioActivity.onPlaylistLoaded();

				// If the player has no playlist or the same one, give it the new playlist
				if (replaceAudioPlayer) {
					// audioService cannot be null here, because replaceAudioPlayer is only true
					// when it was non-null.
					audioActivity.audioService.setPlaylist(audioActivity.playlist);
					audioActivity.audioService.refresh();
				}

				audioActivity.stopProgressTicker();
				audioActivity.updateTrackInfo();
				// After the reload, a paused player gets its paused display back, but only while
				// the activity is active.
				if (audioActivity.audioService != null && audioActivity.isActive() && 
						audioActivity.audioService.getState() == PlayerState.Paused) {
					audioActivity.onPlaybackPaused();
				}
				audioActivity.updateCacheStatus();
			}

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			audioActivity.onPlaylistNotLoaded();

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// The same decision as for a load. Unlike a load, an expansion skips onPlaylistLoaded
			// and the track and pause refresh.
			boolean replaceAudioPlayer = false;
			if (audioActivity.audioService != null && (
					audioActivity.audioService.getPlaylist() == null
					|| audioActivity.audioService.getPlaylist().isSamePlaylist(audioActivity.playlist))) {
				replaceAudioPlayer = true;
			}

			// Save repeat mode and play order
			RepeatMode repeatMode = audioActivity.getRepeatMode();
			PlayOrder playOrder = audioActivity.getPlayOrder();

			Playlist playlist = Audio111378_PlaylistManager.getLoadedPlaylist();
			if (playlist != null) {
				// Setup for the new playlist
				audioActivity.playlist = playlist;
				audioActivity.playlist.setRepeatMode(repeatMode);
				audioActivity.playlist.setPlayOrder(playOrder);

				audioActivity.showPlaylist(audioActivity.playlist);

				audioActivity.setupListView(audioActivity.getListView());
				audioActivity.updateModeIndicators();

				// If the player has no playlist or the same one, give it the new playlist
				if (replaceAudioPlayer) {
					audioActivity.audioService.setPlaylist(audioActivity.playlist);
					audioActivity.audioService.refresh();
				}

				audioActivity.updateCacheStatus();
			}

			// This runs whether or not a playlist came back, so the expand always ends.
			audioActivity.onExpandFinished();

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Nothing to do

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111378.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra(
					"com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			
			if (statusString != null) {
				// valueOf throws on an unknown status name. Only ERROR_EXPANDING is handled: it
				// ends the expand so the activity stops waiting, and other statuses are ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				
				switch (status) {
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
