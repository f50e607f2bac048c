/*
 * Applies playlist-manager broadcasts to the owner screen. On LOADED or EXPANDED it takes the
 * playlist from Audio111385_PlaylistManager.getCurrentPlaylist, keeps the screen's repeat mode and
 * play order, syncs it and redraws. It passes the playlist to the player service only when the
 * service had no playlist, or one matching the screen's previous playlist. NOT_LOADED clears the
 * screen's playlist, and both EXPANDED and an ERROR with status ERROR_EXPANDING end expansion
 * through onExpansionFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111385$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111385 owner;

	public Audio111385$PlaylistManagerReceiver(Audio111385 owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before owner.playlist is replaced, because the comparison must use
			// the screen's previous playlist.
			final boolean refreshPlayer = this.owner.playerService != null
					&& (this.owner.playerService.getPlaylist() == null
							|| this.owner.playerService.getPlaylist().isSamePlaylist(this.owner.playlist));
			// Repeat mode and play order are read before the swap, so the user's current settings
			// carry over to the new playlist.
			final RepeatMode repeatMode = this.owner.getRepeatMode();
			final PlayOrder playOrder = this.owner.getPlayOrder();
			final Playlist playlist = Audio111385_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.owner.playlist = playlist;
				this.owner.playlist.setRepeatMode(repeatMode);
				this.owner.playlist.setPlayOrder(playOrder);
				this.owner.syncServicePlaylist(this.owner.playlist);
				this.owner.refreshListView(this.owner.getListView());
				this.owner.updateModeIndicators();
				this.owner.updatePlaylistViews();
				if (refreshPlayer) {
					this.owner.playerService.setPlaylist(this.owner.playlist);
					this.owner.playerService.refresh();
				}
				this.owner.stopProgressTicker();
				this.owner.refreshNowPlaying();
				// The ticker is restarted only for a bound service that is paused.
				if (this.owner.playerService != null && this.owner.isServiceBound()
						&& this.owner.playerService.getState() == PlayerState.Paused) {
					this.owner.startProgressTicker();
				}
				this.owner.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			this.owner.clearPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			final boolean refreshPlayer = this.owner.playerService != null
					&& (this.owner.playerService.getPlaylist() == null
							|| this.owner.playerService.getPlaylist().isSamePlaylist(this.owner.playlist));
			final RepeatMode repeatMode = this.owner.getRepeatMode();
			final PlayOrder playOrder = this.owner.getPlayOrder();
			final Playlist playlist = Audio111385_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.owner.playlist = playlist;
				this.owner.playlist.setRepeatMode(repeatMode);
				this.owner.playlist.setPlayOrder(playOrder);
				this.owner.syncServicePlaylist(this.owner.playlist);
				this.owner.refreshListView(this.owner.getListView());
				this.owner.updateModeIndicators();
				if (refreshPlayer) {
					this.owner.playerService.setPlaylist(this.owner.playlist);
					this.owner.playerService.refresh();
				}
				this.owner.updateCacheStatus();
			}
			// Expansion is marked finished even when no playlist was available.
			this.owner.onExpansionFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			;
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111385.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// Enum.valueOf throws on a status name that is not a PlaylistStatus constant.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) {
				// Only ERROR_EXPANDING triggers an action; falling through into the default branch
				// does nothing more.
				case ERROR_EXPANDING:
					this.owner.onExpansionFinished();
				default:
					break;
				}
			}
		}
	}
}
