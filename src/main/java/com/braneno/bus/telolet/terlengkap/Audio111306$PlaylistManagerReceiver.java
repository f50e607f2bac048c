/*
 * Reacts to playlist-manager broadcasts for an Audio111306 activity. On load or expansion it takes
 * the manager's playlist, keeps the activity's repeat and play-order settings, passes the playlist
 * to the audio service, and restores the list view and mode icons. A failed load starts an
 * expansion, and an ERROR broadcast with ERROR_EXPANDING hides the progress indicator.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111306$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111306 activity;

	public Audio111306$PlaylistManagerReceiver(Audio111306 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// reload the service only if its playlist is missing or matches the current one
			boolean firstTrackChanged = true;
			if (activity.audioService == null ||
					(activity.audioService.getPlaylist() != null
						&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
				firstTrackChanged = false;
			}
			
			// Save all properties before they get overwritten in the playlist
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playMode = activity.getPlaylistMode();

			final Playlist audioPlaylist = Audio111306_PlaylistManager.getPlaylist();
			if (audioPlaylist != null) {
				// Replacing activity.playlist is why the repeat and play-order values were read
				// first; they are written back onto the new object.
				activity.playlist = audioPlaylist;

				// restore properties
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playMode);

				activity.updateServicePlaylist(activity.playlist);

				// restore list state
				activity.restoreListState(activity.getListView());

				activity.updateModeIcons();

				// Only the load branch calls savePlaylist; the expansion branch below does not.
				activity.savePlaylist();

				if (firstTrackChanged) {
					// Reached only when the flag is true, which guarantees audioService is
					// non-null here.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateSeekBar();
				if (activity.audioService != null
						&& activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused) {
					activity.startBlinking();
				}
				activity.logPlaylistEvent();
			}

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) { 
			// A stale, missing or unreadable saved playlist falls back to building one from
			// resources.
			activity.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// reload the service only if its playlist is missing or matches the current one
			boolean firstTrackChanged = true;
			if (activity.audioService == null ||
					(activity.audioService.getPlaylist() != null
						&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
				firstTrackChanged = false;
			}

			// save properties (otherwise these get overwritten in the playlist)
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playMode = activity.getPlaylistMode();

			final Playlist audioPlaylist = Audio111306_PlaylistManager.getPlaylist();
			if (audioPlaylist != null) {
				activity.playlist = audioPlaylist;

				// restore properties
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playMode);
			
				activity.updateServicePlaylist(activity.playlist);
				activity.restoreListState(activity.getListView());
				activity.updateModeIcons();

				if (firstTrackChanged) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.logPlaylistEvent();
			}
			// Progress is hidden even when the manager has no playlist to hand over.
			activity.hideProgress();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// nothing to do
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111306.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// Only ERROR_EXPANDING has a response, which closes the progress shown for
				// expansion; every other error status is ignored.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideProgress();
					break;
				default:
					break;
				}
			}
		}
	}

}
