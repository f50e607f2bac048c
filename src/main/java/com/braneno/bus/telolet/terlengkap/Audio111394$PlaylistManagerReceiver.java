/*
 * Reacts to playlist manager broadcasts by installing the manager's current playlist in the owning
 * Audio111394 and, when allowed, handing it to the player service. The loaded and expanded cases
 * share one sequence. It first decides whether the service may be updated, then carries the
 * owner's repeat mode and play order onto the new playlist. It then rebuilds the list view and
 * indicators and pushes the playlist to the service. The not-loaded and expanding-error cases only
 * notify the owner.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111394$PlaylistManagerReceiver extends BroadcastReceiver {        	
	final Audio111394 owner;
    
	public Audio111394$PlaylistManagerReceiver(Audio111394 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
   		String action =  intent.getAction();

   		// Set Audio111394 playlist:
   		if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
   			// The service is updated only when it exists and either has no playlist or holds the
   			// same one as the owner. This check runs before owner.playlist is replaced, so the
   			// comparison uses the previous playlist.
   			boolean updatePlayer = true;
  			if (owner.audioService == null || (owner.audioService.getPlaylist() != null
  					&& !owner.audioService.getPlaylist().isSamePlaylist(owner.playlist))) {
  				updatePlayer = false;
  			}
  			// Read before the swap so the new playlist inherits the current settings.
  			final RepeatMode repeatMode = owner.getRepeatMode();
   			final PlayOrder playOrder = owner.getPlayOrder();
   			final Playlist playlist = Audio111394_PlaylistManager.getPlaylist();
   			// A null playlist from the manager skips the whole refresh.
   			if (playlist != null) {
   				owner.playlist = playlist;
   				owner.playlist.setRepeatMode(repeatMode);
   				owner.playlist.setPlayOrder(playOrder);
   				owner.applyPlaylist(owner.playlist); 
   				
	   			// Initialize the list view:
	   			owner.populateListView(owner.getListView());
	   			owner.updateModeIndicators();
	   			owner.initTrackInfo();
	   			if (updatePlayer) {
	   				// updatePlayer being true implies audioService was non-null when it was
	   				// checked.
	   				owner.audioService.setPlaylist(owner.playlist);
	   				owner.audioService.refresh();
	   			}
	   			owner.stopProgressTicker();
	   			owner.updatePlayerControls();
    			if (owner.audioService != null && owner.isPlayerServiceBound()
    					&& owner.audioService.getState() == PlayerState.Paused) {
    				owner.showPausedInfo();
    			}
    			owner.updateCacheStatus();
   			}
   		}
   		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
   			owner.onPlaylistNotLoaded();
   		}
		// If we expand the playlist we need to send the new playlist to the service:
   		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
   			// Same as the loaded case, but the track info, controls and paused info are not
   			// reinitialised.
   			boolean updatePlayer = true;
  			if (owner.audioService == null || (owner.audioService.getPlaylist() != null
  					&& !owner.audioService.getPlaylist().isSamePlaylist(owner.playlist))) {
  				updatePlayer = false;
  			}
  			final RepeatMode repeatMode = owner.getRepeatMode();
   			final PlayOrder playOrder = owner.getPlayOrder();
   			final Playlist playlist = Audio111394_PlaylistManager.getPlaylist();
   			if (playlist != null) {
   				owner.playlist = playlist;
   				owner.playlist.setRepeatMode(repeatMode);
   				owner.playlist.setPlayOrder(playOrder);
   				owner.applyPlaylist(owner.playlist); 
   				
	   			// Re-initialize the list view:
	   			owner.populateListView(owner.getListView());
	   			owner.updateModeIndicators();
	   			if (updatePlayer) {
	   				owner.audioService.setPlaylist(owner.playlist);
	   				owner.audioService.refresh();
	   			}
	   			owner.updateCacheStatus();
   			}
   			// Runs whether or not a playlist was available, so this branch always ends the
   			// expanding state.
   			owner.onPlaylistExpandingFinished();
   		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {			
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.ERROR".equals(action)) {
   			PlaylistStatus state = PlaylistStatus.UNKNOWN;
   			String playlistStateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
   			if (playlistStateName != null) {
   				// An unrecognised status name makes valueOf throw. Only ERROR_EXPANDING ends the
   				// expanding state, as the success path does.
   				state = PlaylistStatus.valueOf(playlistStateName);
   				switch (state) {
					case ERROR_EXPANDING:
						owner.onPlaylistExpandingFinished();
						break;
					default:
						break;
   				}
   			}
   		}                 	
    }
};
