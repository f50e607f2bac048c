/*
 * Applies the playlist manager's results to the owning Audio111379 screen. A loaded or expanded
 * playlist is fetched from Audio111379_PlaylistManager, given the screen's current repeat mode and
 * play order, and shown in the list. It is handed to the audio service when that service had no
 * playlist or the same one. A NOT_LOADED result asks the activity to expand instead, and an
 * expansion error hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver to respond to notifications from the Playlist Manager */
public class Audio111379$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111379 activity;

	public Audio111379$PlaylistManagerReceiver(Audio111379 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, since isSamePlaylist compares against
			// the old one; an audio service with no playlist also counts.
			boolean wasPlaying = (activity.audioService != null) &&
					((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// Modes are read from the screen first so the current choices carry over onto the
			// newly fetched playlist.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist loadedPlaylist = Audio111379_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.applyLoadedPlaylist(activity.playlist);
				activity.restoreListState(activity.getListView());
				activity.updateModeIndicators();
				// Only the load path calls savePlaylist; the expand path below does not.
				activity.savePlaylist();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				// The timer is stopped, then restarted only when the service is paused while this
				// playlist plays.
				activity.stopPlaybackTimer();
				activity.updateSeekBar();
				if (activity.audioService != null && activity.isPlayingPlaylist() &&
						activity.audioService.getState() == PlayerState.Paused) {
					activity.startPlaybackTimer();
				}
				activity.refreshCacheState();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A playlist that could not be loaded is rebuilt through expandPlaylist.
			activity.expandPlaylist();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean wasPlaying = (activity.audioService != null) &&
					((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();
			Playlist loadedPlaylist = Audio111379_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				activity.playlist = loadedPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.applyLoadedPlaylist(activity.playlist);
				activity.restoreListState(activity.getListView());
				activity.updateModeIndicators();
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.refreshCacheState();
			}
			// Progress is hidden even when no playlist could be fetched.
			activity.hideRefreshProgress();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111379.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (status != null) {
				// The status extra must name a PlaylistStatus constant or valueOf throws; only
				// ERROR_EXPANDING changes the screen.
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
	};
}
