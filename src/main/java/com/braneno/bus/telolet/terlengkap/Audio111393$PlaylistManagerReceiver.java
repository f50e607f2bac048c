/*
 * Reacts to playlist-manager broadcasts by updating the owning activity. A loaded or expanded
 * playlist replaces the activity's playlist, keeps the repeat mode and play order the activity
 * had, and is redrawn. It is handed to the audio service only when that service holds the same
 * playlist or none. A not-loaded broadcast goes to the activity's handler, and an error broadcast
 * ends expanding only when its status is ERROR_EXPANDING.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handle broadcasts sent by the PlaylistManager
 */
public class Audio111393$PlaylistManagerReceiver extends BroadcastReceiver {
	
	final Audio111393 activity;

	public Audio111393$PlaylistManagerReceiver(Audio111393 audio) {
		super();
		activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();

		// playlist was loaded - display playlist and restore settings
		if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// update the player only if its current track is from the displayed playlist
			boolean updatePlayer = 
					!((activity.audioService == null) || 
					((activity.audioService.getPlaylist() != null) && 
					 !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			
			// save settings
			RepeatMode repeat = activity.getRepeatMode();
			// The repeat mode and play order are read before activity.playlist is replaced, so the
			// new playlist takes on the activity's current settings.
			PlayOrder order = activity.getPlayOrder();
			
			// restore settings
			Playlist playlist = Audio111393_PlaylistManager.getPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(order);
				activity.displayPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updateModeIndicators();
				activity.refreshPlaylist();
				
				// updatePlayer was computed against the old playlist. With a service whose
				// playlist is null it is true; if the service holds a different playlist it is
				// false, and the service keeps its own.
				if (updatePlayer) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				// update Activity with status from currently-executing audio         
				activity.stopProgressTicker();
				activity.syncWithPlayer();
				
				// pause 
				if ((activity.audioService != null) && 
					activity.isServiceBound() && 
					(activity.audioService.getState() == PlayerState.Paused)) 
				{
					// Only reached when the service is bound and reports Paused, after
					// syncWithPlayer has run.
					activity.onPlaybackPaused();
				}
				
				activity.refreshTrackList();
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.handlePlaylistNotLoaded();
		}
		// playlist was expanded - just wire in the update
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {		
			// update the player only if its current track is from the displayed playlist
			boolean updatePlayer = 
					!((activity.audioService == null) || 
					((activity.audioService.getPlaylist() != null) && 
					 !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			
			// save settings
			RepeatMode repeat = activity.getRepeatMode();
			PlayOrder order = activity.getPlayOrder();
			
			// restore settings
			Playlist playlist = Audio111393_PlaylistManager.getPlaylist();
			// Unlike the load branch, refreshPlaylist and the paused-state check are not run after
			// expanding.
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeat);
				activity.playlist.setPlayOrder(order);
				activity.displayPlaylist(activity.playlist);
				activity.setupListView(activity.getListView());
				activity.updateModeIndicators();
				
				if (updatePlayer) {
					// load the new files for audio player
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				
				activity.refreshTrackList();
			}
			// Runs even when no playlist was returned, so every expanded broadcast ends the expand
			// step.
			activity.onExpandFinished();
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111393.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws IllegalArgumentException for a name that is not a PlaylistStatus
				// constant. Only ERROR_EXPANDING leads to any action; other statuses are ignored.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					activity.onExpandFinished();
					break;
				}
			}
		}
	}	
}
