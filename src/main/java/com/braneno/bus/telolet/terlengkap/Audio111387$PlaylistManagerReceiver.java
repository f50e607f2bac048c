/*
 * Applies Audio111387 playlist manager broadcasts to an Audio111387 activity. A loaded or expanded
 * playlist from Audio111387_PlaylistManager.getLoadedPlaylist is given the activity's repeat mode
 * and play order, synced to the service and redrawn in the list. A NOT_LOADED result falls back to
 * expanding the playlist, and ERROR_EXPANDING only hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111387$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111387 activity;

	public Audio111387$PlaylistManagerReceiver(Audio111387 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before activity.playlist is replaced. It is true when the service
			// has no playlist, or when the service's playlist is the same as the old one, so that
			// the service is then handed the new one.
			boolean reloading = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
							|| activity.audioService.getPlaylist().isSamePlaylist(
									activity.playlist));
			// The modes currently on screen are captured and applied to the new playlist, so they
			// override any modes stored with it.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist playlist = Audio111387_PlaylistManager
					.getLoadedPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				activity.updateModeIndicators();
				// Only a loaded playlist is saved here; the expanded branch below does not save.
				activity.savePlaylist();	
				if (reloading) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.stopBlinking();
				activity.updateSeekBar();
				if (activity.audioService != null
						&& activity.isPlayingPlaylist()) {
					// Blinking was stopped above, so a paused player has it started again.
					if (activity.audioService.getState() == PlayerState.Paused) {
						activity.startBlinking();
					}
				}
				activity.updateCacheStatus();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Expand current playlist			
			activity.expandPlaylist();	
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean reloading = activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
							|| activity.audioService.getPlaylist().isSamePlaylist(
									activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist playlist = Audio111387_PlaylistManager
					.getLoadedPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshList(activity.getListView());
				activity.updateModeIndicators();
				if (reloading) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateCacheStatus();
			}
			// The refresh progress is hidden even when no playlist came back.
			activity.hideRefreshProgress();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist is saved
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111387.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// An unknown status name makes valueOf throw.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;
				default: 
					break;
				}					
			}
		}
	}
}
