/*
 * Keeps the activity in step with playlist-manager broadcasts. When a playlist loads or expands,
 * it takes the manager's current playlist and copies the activity's repeat mode and play order
 * onto it. It then shows that playlist in the list and gives it to the audio service only if the
 * service had no playlist or the same one. A load also re-syncs the progress display and restores
 * the paused view. An expansion, successful or failed, ends with onExpandingFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111360$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111360 activity;

	public Audio111360$PlaylistManagerReceiver(Audio111360 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean playerWasInitialized = false;

		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Only hand the new playlist to the player if it has none or the same one
			playerWasInitialized = this.activity.audioService != null &&
					(this.activity.audioService.getPlaylist() == null ||
							this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

			// Repeat mode and play order are read before the playlist field is replaced, so they
			// can be copied onto the new playlist.
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlayOrder playOrder = this.activity.getPlayOrder();

			Playlist playlist = Audio111360_PlaylistManager.getCurrentPlaylist();
			// A null current playlist skips every update below; for a load nothing else happens.
			if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(repeatMode);

				this.activity.playlist.setPlayOrder(playOrder);

				this.activity.showPlaylist(this.activity.playlist);
				this.activity.setupListView(this.activity.getListView());

				this.activity.updateModeIndicators();
				this.activity.onPlaylistLoaded();

				// The flag was computed against the playlist shown before the swap, so a service
				// holding a different playlist keeps it untouched.
				if (playerWasInitialized) {
					this.activity.audioService.setPlaylist(this.activity.playlist);

					this.activity.audioService.refresh();
				}

				this.activity.stopProgressTicker();
				this.activity.updateSeekBar();

				// The paused view is restored only when the service is bound and its state is
				// Paused.
				if (this.activity.audioService != null && this.activity.isAudioServiceBound() &&
						this.activity.audioService.getState() == PlayerState.Paused) {
					this.activity.showPausedState();
				}

				this.activity.refreshCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			this.activity.onPlaylistNotLoaded();

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same decision as for a load, taken before the activity's playlist is replaced.
			playerWasInitialized = this.activity.audioService != null &&
					(this.activity.audioService.getPlaylist() == null ||
							this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));

			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlayOrder playOrder = this.activity.getPlayOrder();

			Playlist playlist = Audio111360_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlayOrder(playOrder);

				this.activity.showPlaylist(this.activity.playlist);
				this.activity.setupListView(this.activity.getListView());

				this.activity.updateModeIndicators();

				if (playerWasInitialized) {
					this.activity.audioService.setPlaylist(this.activity.playlist);

					this.activity.audioService.refresh();
				}

				this.activity.refreshCacheStatus();
			}

			// Runs whether or not a current playlist was found, so every expand broadcast ends the
			// expanding state.
			this.activity.onExpandingFinished();

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

		} else if ("com.braneno.bus.telolet.terlengkap.Audio111360.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The status name must match a PlaylistStatus constant or valueOf throws. Only
			// ERROR_EXPANDING triggers a step, which ends expansion the way a successful expand
			// does.
			String statusName =
					intent.getStringExtra(Audio111358_PlaylistManager.EXTRA_STATUS);
			if (statusName != null) {
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
					case ERROR_EXPANDING:
						this.activity.onExpandingFinished();
						break;

					default:
						break;
				}
			}
		}
	}

}
