/*
 * Applies the playlist manager's broadcasts to the owning Audio111328 screen. On a loaded or
 * expanded result it takes the manager's static current playlist, gives it the owner's repeat mode
 * and play order, and refreshes the list, indicators and cache status. The playlist goes to the
 * audio service only when that service has no playlist or holds the same one as the owner. A
 * not-loaded result asks for expansion, and an expansion error only hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111328$PlaylistManagerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		String statusString;
		PlaylistStatus status;

		action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean isPlayingPlaylist;
			Playlist loadedPlaylist;

			// Computed before owner.playlist is replaced, so the service's playlist is compared
			// with the previous one; if that check ran after the swap, a playing service would
			// rarely match.
			isPlayingPlaylist = (((owner.audioService != null)) && ((owner.audioService.getPlaylist() == null)
					|| (owner.audioService.getPlaylist()
							.isSamePlaylist(owner.playlist)))) 
					? true : false;

			// Playlist was loaded into the static current playlist of the
			// playlist manager
			RepeatMode repeatMode;
			PlayOrder playOrder;

			// Read before the swap and applied to the loaded playlist, so those settings on the
			// owner survive a reload.
			repeatMode = owner.getRepeatMode();
			playOrder = owner.getPlaylistMode();

			loadedPlaylist = Audio111328_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				owner.playlist = loadedPlaylist;
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlayOrder(playOrder);

				owner.syncServicePlaylist(owner.playlist);
				owner.setupList(owner.getListView());
				owner.updateIndicators();
				// Only the load path saves the playlist here; the expanded path does not.
				owner.savePlaylist();

				// Set the new playlist in the audio service and make it play
				
				if (isPlayingPlaylist) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}

				owner.updateSeekBar();

				// The ticker starts only when a service exists, the owner is playing its playlist
				// and the player is Paused.
				if ((owner.audioService != null)
						&& (owner.isPlayingPlaylist())
						&& (owner.audioService.getState() == PlayerState.Paused)) {
					owner.startTicker();
				}

				owner.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// Ask the playlist manager to expand the playlist
			owner.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean isPlayingPlaylist;
			Playlist expandedPlaylist;

			isPlayingPlaylist = (((owner.audioService != null)) && ((owner.audioService.getPlaylist() == null)
					|| (owner.audioService.getPlaylist()
							.isSamePlaylist(owner.playlist)))) 
							? true : false;

			// Playlist was expanded and is held in a static field of the
			// playlist manager, copy it into local member 'playlist'.
			RepeatMode repeatMode;
			PlayOrder playOrder;

			repeatMode = owner.getRepeatMode();
			playOrder = owner.getPlaylistMode();

			expandedPlaylist = Audio111328_PlaylistManager.getCurrentPlaylist();
			if (expandedPlaylist != null) {
				owner.playlist = expandedPlaylist;
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlayOrder(playOrder);

				owner.syncServicePlaylist(owner.playlist);
				owner.setupList(owner.getListView());
				owner.updateIndicators();

				// Set the new playlist in the audio service and make it play
				if (isPlayingPlaylist) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.refresh();
				}

				owner.updateCacheStatus();
			}

			// Runs even when no expanded playlist was available, so the progress indicator is
			// always cleared.
			owner.hideRefreshProgress();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do when the playlist was saved
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111328.PlaylistManager.broadcast.ERROR".equals(action)) {
			statusString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// valueOf throws IllegalArgumentException for a string that matches no
				// PlaylistStatus constant.
				status = PlaylistStatus.valueOf(statusString);
				switch (status) {
					case ERROR_EXPANDING :
						owner.hideRefreshProgress();
						break;
					default :
						break;
				}
			}
		}
	}

	/**
	 * Set once in the constructor and dereferenced by every handling branch, so it must not be
	 * null.
	 */
	final Audio111328 owner;

	public Audio111328$PlaylistManagerReceiver(Audio111328 audio) {
		super();
		owner = audio;
	}
}
