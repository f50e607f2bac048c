/*
 * Applies playlist manager results to the host player screen. LOADED and EXPANDED take the shared
 * playlist, keep the repeat mode and play order already shown on the host, push the playlist to
 * the audio service and list, and refresh indicators. NOT_LOADED starts an expansion in place of
 * the failed load, and an ERROR_EXPANDING status hides the progress action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@SuppressWarnings("hiding")
public class Audio111361$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio111361 host;
    
	public Audio111361$PlaylistManagerReceiver(Audio111361 host) {
		super();
		this.host = host;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Worked out before host.playlist is replaced, because isSamePlaylist must compare the
			// service's playlist with the playlist the host had been showing.
			boolean updatePlayer = this.host.audioService != null &&
					(this.host.audioService.getPlaylist() == null ||
					this.host.audioService.getPlaylist().isSamePlaylist(this.host.playlist));
			// The host's current modes are read first and applied to the new playlist, so a load
			// does not reset the user's repeat and order choices.
			RepeatMode repeatMode = this.host.getRepeatMode();
			PlayOrder playOrder = this.host.getPlaylistMode();

			Playlist playlistLoaded = Audio111361_PlaylistManager.getPlaylist();

			if (playlistLoaded != null) {
				this.host.playlist = playlistLoaded;
				this.host.playlist.setRepeatMode(repeatMode);
				this.host.playlist.setPlayOrder(playOrder);

				this.host.updateServicePlaylist(this.host.playlist);
				this.host.refreshListAdapter(this.host.getListView());
				this.host.updateIndicators();
				this.host.savePlaylist();

				// The service's playlist is replaced only if it had none or was playing the same
				// playlist, so unrelated playback is not disturbed.
				if (updatePlayer) {
					this.host.audioService.setPlaylist(this.host.playlist);
					this.host.audioService.refresh();
				}

				this.host.updateSeekBar();

				// Update player state
				if (this.host.audioService != null && this.host.isPlayingPlaylist()){
					PlayerState playerState = this.host.audioService.getState();
					if (playerState == PlayerState.Paused) {
						this.host.startProgressTicker();
					}
				}
				this.host.getMARCStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(
				action)) {
			// Expansion builds the playlist from resources when no usable file exists.
			this.host.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(
				action)) {
			boolean updatePlayer = this.host.audioService != null &&
					(this.host.audioService.getPlaylist() == null ||
					this.host.audioService.getPlaylist().isSamePlaylist(this.host.playlist));
			RepeatMode repeatMode = this.host.getRepeatMode();
			PlayOrder playOrder = this.host.getPlaylistMode();

			Playlist playlistExpanded = Audio111361_PlaylistManager.getPlaylist();
			if (playlistExpanded != null) {
				this.host.playlist = playlistExpanded;
				this.host.playlist.setRepeatMode(repeatMode);
				this.host.playlist.setPlayOrder(playOrder);

				this.host.updateServicePlaylist(this.host.playlist);
				this.host.refreshListAdapter(this.host.getListView());
				this.host.updateIndicators();

				if (updatePlayer) {
					this.host.audioService.setPlaylist(this.host.playlist);
					this.host.audioService.refresh();
				}

				this.host.getMARCStatus();
			}
			// Runs even when no expanded playlist is available, so the progress action never stays
			// shown.
			this.host.hideProgressAction();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111361.PlaylistManager.broadcast.ERROR".equals(action)) {
			String strStatus = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (strStatus != null) {
				// Throws if the STATUS extra names no PlaylistStatus constant.
				PlaylistStatus status = PlaylistStatus.valueOf(strStatus);
				switch (status) {
				case ERROR_EXPANDING:
					this.host.hideProgressAction();
					break;
				default:
					break;
				}
			}
		}
	}
}
