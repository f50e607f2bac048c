package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the broadcast messages from the PlaylistManager to update the 
 * display when the list is reloaded.
 */
public class Audio111348$PlaylistManagerReceiver 
  extends BroadcastReceiver {

	/** 
	 * Parent activity
	*/
	final Audio111348 activity;
	
	/**
	 * @param caller activity calling the broadcast receiver
	 */
	public Audio111348$PlaylistManagerReceiver(Audio111348 caller) {
		this.activity=caller;
	}

	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Get the action and act on it appropriately
		String action = intent.getAction();
		if("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			
			boolean serviceBoundAndRunning = activity.audioService != null && 
				(activity.audioService.getPlaylist()==null || 
				activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

			// Get repeat mode and shuffle state
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playOrderType = activity.getPlaylistMode();

			// Get the updated playlist and set its repeat mode and shuffle state
			Playlist playlist = Audio111348_PlaylistManager.getCurrentPlaylist();
			if(playlist!=null) {
				
				// Transfer the reloaded playlist object to the playlist object
				activity.playlist=playlist;
				playlist.setRepeatMode(repeatMode);
				playlist.setPlayOrder(playOrderType);
				activity.updateServicePlaylist(activity.playlist);
				activity.restoreListState(activity.getListView());
				activity.updateModeIndicators();
				
				// Save the playlist
				activity.savePlaylist();
				
				// If the service is playing this playlist, give it the
				// reloaded list
				if(serviceBoundAndRunning) {
					
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				// Reset the time displays and the seek bar
				activity.updateSeekBar();
				
				// Update the display if the player is paused
				if(activity.audioService!=null && activity.isPlayingPlaylist() &&
						activity.audioService.getState() == PlayerState.Paused) {
					activity.startTimeBlinking();
				}

				activity.updateCachingStatusAndProgress();
			}

		} else if("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			
			// The playlist couldn't be loaded, so expand it
			activity.expandPlaylist();
			
		} else if("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			
			boolean serviceBoundAndRunning = activity.audioService != null && 
			(activity.audioService.getPlaylist()==null || 
			activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

			// Get repeat mode and shuffle state			
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlayOrder playOrderType = activity.getPlaylistMode();

			// Get the updated playlist and set its repeat mode and shuffle state
			Playlist playlist = Audio111348_PlaylistManager.getCurrentPlaylist();
			if(playlist!=null) {
				
				// Transfer the reloaded playlist object to the playlist object
				activity.playlist=playlist;
				playlist.setRepeatMode(repeatMode);
				playlist.setPlayOrder(playOrderType);
				activity.updateServicePlaylist(activity.playlist);
				activity.restoreListState(activity.getListView());
				activity.updateModeIndicators();

				// If the service is playing this playlist, give it the
				// expanded list
				if(serviceBoundAndRunning) {
					
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateCachingStatusAndProgress();
			}
			
			activity.hideProgress();

		} else if("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			
			// Do  nothing for now

		} else if("com.braneno.bus.telolet.terlengkap.Audio111348.PlaylistManager.broadcast.ERROR".equals(action)) {
			
			// Dismiss the progress display depending on the
			// type of error reported with the broadcast
			String errorText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
			if(errorText!=null) {
				PlaylistStatus status = PlaylistStatus.valueOf(errorText);
				switch(status) {
				
				case ERROR_EXPANDING:
					activity.hideProgress();
					break;
					
				default:
					break;
				}
			}
		}
	}
}
