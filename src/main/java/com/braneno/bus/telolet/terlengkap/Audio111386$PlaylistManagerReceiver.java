/*
 * Applies playlist-manager results to the activity. After a load or expansion it reads the
 * playlist from Audio111386_PlaylistManager.getCurrentPlaylist(), since the broadcast carries no
 * playlist, and applies the activity's current repeat mode and play order. It then updates the
 * service, the list and the indicators. A NOT_LOADED broadcast falls back to expansion, and an
 * ERROR with ERROR_EXPANDING status hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111386$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio111386 activity;
	
	public Audio111386$PlaylistManagerReceiver(Audio111386 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean shouldRestart;
		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, so it compares the service's playlist
			// with the old one. It is true when the service has no playlist or holds the same one,
			// and false with no service, which keeps the audioService calls below from running on
			// null.
			shouldRestart = (activity.audioService == null) ? false :
				(activity.audioService.getPlaylist() == null)
				|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
			// Modes are captured before the replacement so the user's current settings override
			// those stored in the loaded playlist.
			RepeatMode currentRepeatMode = activity.getRepeatMode();
			PlayOrder currentPlaylistMode = activity.getPlaylistMode();
			Playlist playlist = Audio111386_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlayOrder(currentPlaylistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateModeIndicators();
				// Only the loaded path saves here; the expanded path does not.
				activity.savePlaylist();
				if (shouldRestart) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.stopTimeBlink();
				activity.updatePlaybackUi();
				if (activity.audioService != null && activity.isPlayingPlaylist()) {
					if (activity.audioService.getState() == PlayerState.Paused) {
						activity.startTimeBlink();
					}
				}
				activity.refreshCacheStatus();
			}	
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A stale, missing or unreadable saved playlist leads to building one by expansion
			// instead.
			activity.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			shouldRestart = (activity.audioService == null) ? false :
				(activity.audioService.getPlaylist() == null)
				|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
			RepeatMode currentRepeatMode = activity.getRepeatMode();
			PlayOrder currentPlaylistMode = activity.getPlaylistMode();
			Playlist playlist = Audio111386_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(currentRepeatMode);
				activity.playlist.setPlayOrder(currentPlaylistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateModeIndicators();
				if (shouldRestart) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.refreshCacheStatus();
			}
			// Progress is hidden even when no playlist could be read.
			activity.hideRefreshProgress();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// nothing to do
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111386.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws on a string that is not a PlaylistStatus name; only
				// ERROR_EXPANDING leads to any action.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
				switch (playlistStatus) {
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
