/*
 * Reacts to playlist-manager broadcasts. On loaded or expanded, it adopts the manager's current
 * playlist, keeps the fragment's repeat mode and play order, syncs the service, and refreshes the
 * list and controls. It passes the playlist to the player only if the player had none or had the
 * same playlist. Every expanded event calls finishExpanding, as does an error whose status is
 * ERROR_EXPANDING.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111363$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111363 fragment;

	public Audio111363$PlaylistManagerReceiver(Audio111363 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if ("com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Decided before fragment.playlist is replaced, because the check compares against
				// the old playlist; after the swap it would compare the new playlist with itself.
				boolean updateAudioPlayerPlaylist = false;
				if (this.fragment.audioService != null) {
					if (this.fragment.audioService.getPlaylist() == null || this.fragment.audioService.getPlaylist().isSamePlaylist(this.fragment.playlist))
						updateAudioPlayerPlaylist = true;
				}

				// Replace the previous playlist with the newly-loaded one
				RepeatMode savedRepeatMode = this.fragment.getRepeatMode();
				PlayOrder savedPlayOrder = this.fragment.getPlayOrder();
				Playlist newPlaylist = Audio111363_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					this.fragment.playlist = newPlaylist;

					// Restore the saved repeat mode and play order to the new playlist
					this.fragment.playlist.setRepeatMode(savedRepeatMode);
					this.fragment.playlist.setPlayOrder(savedPlayOrder);

					this.fragment.syncServicePlaylist(this.fragment.playlist);
					this.fragment.refreshListView(this.fragment.getListView());
					this.fragment.updateModeIndicators();

					this.fragment.refreshControls();

					// Hand the new playlist to the player
					if (updateAudioPlayerPlaylist) {
						this.fragment.audioService.setPlaylist(this.fragment.playlist);
						this.fragment.audioService.refresh();
					}
					this.fragment.stopProgressTicker();
					this.fragment.refreshNowPlaying();
					// The ticker is restarted only when the player is paused, matching the Paused
					// case in the audio-service receiver.
					if (this.fragment.audioService != null && this.fragment.isAudioServiceBound() && this.fragment.audioService.getState() == PlayerState.Paused)
						this.fragment.startProgressTicker();
					this.fragment.updateCacheStatus();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				this.fragment.onPlaylistNotLoaded();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean updateAudioPlayerPlaylist = false;
				if (this.fragment.audioService != null) {
					if (this.fragment.audioService.getPlaylist() == null || this.fragment.audioService.getPlaylist().isSamePlaylist(this.fragment.playlist))
						updateAudioPlayerPlaylist = true;
				}

				// Replace the previous playlist with the newly-expanded one
				RepeatMode savedRepeatMode = this.fragment.getRepeatMode();
				PlayOrder savedPlayOrder = this.fragment.getPlayOrder();
				Playlist newPlaylist = Audio111363_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					this.fragment.playlist = newPlaylist;

					// Restore the saved repeat mode and play order to the new playlist
					this.fragment.playlist.setRepeatMode(savedRepeatMode);
					this.fragment.playlist.setPlayOrder(savedPlayOrder);

					this.fragment.syncServicePlaylist(this.fragment.playlist);
					this.fragment.refreshListView(this.fragment.getListView());
					this.fragment.updateModeIndicators();

					// Hand the new playlist to the player
					if (updateAudioPlayerPlaylist) {
						this.fragment.audioService.setPlaylist(this.fragment.playlist);
						this.fragment.audioService.refresh();
					}
					this.fragment.updateCacheStatus();
				}
				// Called even when no new playlist was available.
				this.fragment.finishExpanding();
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
				// Do nothing...
			}
			else if ("com.braneno.bus.telolet.terlengkap.Audio111363.PlaylistManager.broadcast.ERROR".equals(action)) {
				String statusString = intent.getStringExtra(Audio111361_PlaylistManager.EXTRA_STATUS);
				if (statusString != null) {
					// valueOf throws on a string that is not a PlaylistStatus name.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					// Only ERROR_EXPANDING acts here; CANCELLED_EXPANDING and every other status
					// are ignored.
					switch (status) {
						case ERROR_EXPANDING:
							this.fragment.finishExpanding();
							break;
						default: break;
					}
				}
			}
		}
	}
}
