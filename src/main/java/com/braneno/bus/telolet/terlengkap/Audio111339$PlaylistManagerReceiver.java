/*
 * Reacts to broadcasts from the playlist manager by installing the manager's current playlist in
 * the activity and, when needed, in the audio service. A loaded playlist keeps the activity's
 * repeat mode and play order, is synced and shown, and is saved to file. A not-loaded broadcast
 * asks the activity to expand the playlist. The resulting expanded broadcast repeats the install
 * without saving and hides the expanding progress. An error hides that progress only for
 * ERROR_EXPANDING.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts from the playlist manager
 */

public class Audio111339$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111339 activity;

	// Class constructor
	public Audio111339$PlaylistManagerReceiver(Audio111339 activity) {
		this.activity= activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
		
		if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is computed before activity.playlist is replaced. It is true when the service
			// exists and holds either no playlist or the one the activity shows, so the service
			// only follows the new playlist when it was using the old one or none.
			boolean currentPlaylistEdited= ((activity.audioService != null) && 
				((activity.audioService.getPlaylist()==null) ||
				 (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))));
			// The modes are read from the outgoing playlist so the new one inherits them.
			RepeatMode repeatMode= activity.getRepeatMode();
			PlayOrder playlistMode= activity.getPlaylistMode();

			Playlist newPlaylist= Audio111339_PlaylistManager.getCurrentPlaylist();
			// When the manager has no playlist, the activity and service are left untouched.
			if (newPlaylist != null) {
				activity.playlist= newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateModeIndicators();
				activity.savePlaylistToFile();
				if (currentPlaylistEdited) {
					// audioService is non-null here because currentPlaylistEdited can only be true
					// when it is.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.refreshSeekBar();
				// The loading indicator is restarted when the service is paused on the playlist,
				// matching the Paused handling in the audio service receiver.
				if ((activity.audioService != null) && (activity.isPlayingFromPlaylist()) &&
					activity.audioService.getState()==PlayerState.Paused) {
					activity.startLoadingIndicator();
				}
				activity.updateCacheStatus();
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Expansion reports back through PLAYLIST_EXPANDED or an ERROR with status
			// ERROR_EXPANDING.
			activity.expandPlaylist();
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean currentPlaylistEdited= ((activity.audioService != null) && 
				((activity.audioService.getPlaylist()==null) ||
				 (activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))));
			RepeatMode repeatMode= activity.getRepeatMode();
			PlayOrder playlistMode= activity.getPlaylistMode();

			// This follows the same install steps as PLAYLIST_LOADED but does not save the
			// playlist to file or touch the seek bar.
			Playlist newPlaylist= Audio111339_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist= newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateModeIndicators();
				if (currentPlaylistEdited) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateCacheStatus();
			}
			// The progress is hidden even when no playlist was returned.
			activity.hideExpandingProgress();		
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111339.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString= intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// valueOf throws if the status string names no PlaylistStatus constant.
				PlaylistStatus status= PlaylistStatus.valueOf(statusString);
				switch (status) {
					case ERROR_EXPANDING:
						activity.hideExpandingProgress();
						break;
					default:
						break;
				}
			}
		}
	}

}
