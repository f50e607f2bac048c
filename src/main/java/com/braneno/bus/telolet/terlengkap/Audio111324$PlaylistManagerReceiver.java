/*
 * Reacts to playlist-manager broadcasts for the activity. On PLAYLIST_LOADED or PLAYLIST_EXPANDED
 * it adopts the manager's current playlist and carries over the activity's repeat mode and play
 * order. It then syncs that playlist to the service and redraws the list and indicators.
 * PLAYLIST_NOT_LOADED asks the activity to expand instead. Both PLAYLIST_EXPANDED and an ERROR
 * with status ERROR_EXPANDING end that step through finishExpanding.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111324$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111324 activity;
	public Audio111324$PlaylistManagerReceiver(Audio111324 activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if("com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, since it compares against the old
			// playlist. It is true when a service exists and either holds no playlist or holds the
			// same playlist as the activity.
			final boolean was_playing = activity.audioService != null &&
					(
							activity.audioService.getPlaylist() == null ||
							activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)
					);
			// Read before the swap so the loaded playlist keeps the user's current repeat mode and
			// play order.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();
			Playlist loaded_playlist = Audio111324_PlaylistManager.getCurrentPlaylist();
			// A null current playlist leaves every piece of activity state as it was.
			if(loaded_playlist != null) {
				activity.playlist = loaded_playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListView(activity.getListView());
				activity.updateModeIndicators();
				activity.updateTitle();
				// The new playlist is pushed into the service only if the service was following
				// the activity's playlist; a service playing some other playlist is left alone.
				if(was_playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.stopProgressTicker();
				activity.refreshControls();
				// After the refresh, the ticker restarts only for a running service that is
				// paused.
				if(activity.audioService != null && 
						activity.isAudioServiceRunning() && 
						(activity.audioService.getState() == PlayerState.Paused)) {
					activity.startProgressTicker();
				}
				activity.updateCacheStatus();
			}
		} else if("com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if("com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same adoption steps as PLAYLIST_LOADED, but without updateTitle or the control and
			// ticker refresh.
			final boolean was_playing = activity.audioService != null &&
					(
							activity.audioService.getPlaylist() == null ||
							activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)
					);
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();
			Playlist loaded_playlist = Audio111324_PlaylistManager.getCurrentPlaylist();
			if(loaded_playlist != null) {
				activity.playlist = loaded_playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.refreshListView(activity.getListView());
				activity.updateModeIndicators();
				if(was_playing) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateCacheStatus();
			}
			// Called even when no playlist was loaded, so the expand step always ends.
			activity.finishExpanding();
		} else if("com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if("com.braneno.bus.telolet.terlengkap.Audio111324.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status_name = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if(status_name != null) {
				// A missing STATUS extra is skipped, but an unknown name makes valueOf throw.
				final PlaylistStatus status = PlaylistStatus.valueOf(status_name);
				switch(status) {
					case ERROR_EXPANDING:
						activity.finishExpanding();
						break;
					default:
						break;
				}
			}
		}
    }
};
