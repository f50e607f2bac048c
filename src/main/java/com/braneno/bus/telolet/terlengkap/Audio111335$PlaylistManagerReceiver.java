/*
 * Reacts to the playlist manager's broadcasts by installing the manager's current playlist into
 * the owning screen. On a loaded or expanded playlist, the screen's repeat mode and play order are
 * carried over, the playlist is applied and the list view is refilled. The playlist also goes to
 * the player service if that service holds none or the same one. The loaded path also notifies the
 * owner and redisplays the duration and any paused position. The expanded path and an
 * ERROR_EXPANDING error both end in onExpandFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public
class Audio111335$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio111335 owner;

	public Audio111335$PlaylistManagerReceiver(final Audio111335 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public
	void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// This must be decided before owner.playlist is replaced, because isSamePlaylist
			// compares against the old playlist.
			boolean use_configuredPlaylist = false;
			if (this.owner.service != null) {
				// Hand the playlist to the service only if it has none or the same one.
				if (this.owner.service.getPlaylist() == null ||
						this.owner.service.getPlaylist().isSamePlaylist(this.owner.playlist)) {
					use_configuredPlaylist = true;
				}
			}

			// Save current values, they are lost when the playlist is replaced.
			RepeatMode playbackRepeatMode = this.owner.getRepeatMode();
			PlayOrder playbackPlayOrder = this.owner.getPlayOrder();

			// A null current playlist skips every update on this path silently.
			Playlist p = Audio111335_PlaylistManager.getCurrentPlaylist();
			if (p != null) {
				this.owner.playlist = p;
				this.owner.playlist.setRepeatMode(playbackRepeatMode);
				this.owner.playlist.setPlayOrder(playbackPlayOrder);
				this.owner.applyPlaylist(this.owner.playlist);

				// Fill playlist ui.
				this.owner.fillListView(this.owner.getListView());
				this.owner.updateModeIndicators();

				this.owner.onPlaylistLoaded();

				// The flag is only set when the service was non-null, so the dereference here is
				// guarded.
				if (use_configuredPlaylist) {
					this.owner.service.setPlaylist(this.owner.playlist);
					this.owner.service.refresh();
				}

				this.owner.stopProgressTicker();
				this.owner.updateNowPlayingDuration();

				// A paused position is redisplayed only when the service is both present and
				// bound.
				if (this.owner.service != null) {
					if (this.owner.isServiceBound()) {
						if (this.owner.service.getState() == PlayerState.Paused) {
							this.owner.showPausedPosition();
						}
					}
				}

				this.owner.refreshCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			this.owner.onPlaylistNotLoaded();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			// This is worked out against the old owner.playlist, before it is replaced below.
			boolean use_configuredPlaylist = false;
			if (this.owner.service != null) {
				// Hand the playlist to the service only if it has none or the same one.
				if (this.owner.service.getPlaylist() == null ||
						this.owner.service.getPlaylist().isSamePlaylist(this.owner.playlist)) {
					use_configuredPlaylist = true;
				}
			}

			// Save current values, they are lost when the playlist is replaced.
			RepeatMode playbackRepeatMode = this.owner.getRepeatMode();
			PlayOrder playbackPlayOrder = this.owner.getPlayOrder();

			Playlist p = Audio111335_PlaylistManager.getCurrentPlaylist();
			if (p != null) {
				this.owner.playlist = p;
				this.owner.playlist.setRepeatMode(playbackRepeatMode);
				this.owner.playlist.setPlayOrder(playbackPlayOrder);
				this.owner.applyPlaylist(this.owner.playlist);

				// Fill playlist ui.
				this.owner.fillListView(this.owner.getListView());
				this.owner.updateModeIndicators();

				if (use_configuredPlaylist) {
					this.owner.service.setPlaylist(this.owner.playlist);
					this.owner.service.refresh();
				}

				this.owner.refreshCacheStatus();
			}
			// This runs even when there is no current playlist, so the owner always leaves the
			// expanding state.
			this.owner.onExpandFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111335.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusName = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// STATUS must name a PlaylistStatus constant, because valueOf rejects any other
				// string.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					this.owner.onExpandFinished();
					break;

				// Error statuses other than ERROR_EXPANDING are ignored here.
				default:
					break;
				}
			}
		}

	}

}
