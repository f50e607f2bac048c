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
   			boolean updatePlayer = true;
  			if (owner.playerService == null || (owner.playerService.getCurrentTrack() != null
  					&& !owner.playerService.getCurrentTrack().belongsTo(owner.currentPlaylist))) {
  				updatePlayer = false;
  			}
  			final RepeatMode repeatMode = owner.getRepeatMode();
   			final PlayOrder playOrder = owner.getPlayOrder();
   			final Playlist playlist = Audio111394_PlaylistManager.getPlaylist();
   			if (playlist != null) {
   				owner.currentPlaylist = playlist;
   				owner.currentPlaylist.setRepeatMode(repeatMode);
   				owner.currentPlaylist.setPlayOrder(playOrder);
   				owner.applyPlaylist(owner.currentPlaylist); 
   				
	   			// Initialize the list view:
	   			owner.populateListView(owner.getListView());
	   			owner.updatePlaylistInfo();
	   			owner.initTrackInfo();
	   			if (updatePlayer) {
	   				owner.playerService.setPlaylist(owner.currentPlaylist);
	   				owner.playerService.reloadPlaylist();
	   			}
	   			Audio111394.refreshPlayState();
	   			owner.updatePlayerControls();
	   			Audio111394.scheduleSeekBarUpdate();
    			if (owner.playerService != null && owner.isPlayerServiceBound()
    					&& owner.playerService.getState() == PlayerState.Paused) {
    				owner.showPausedInfo();
    			}
    			Audio111394.updateCacheStatus();
   			}
   		}
   		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
   			owner.onPlaylistNotLoaded();
   		}
		// If we expand the playlist we need to send the new playlist to the service:
   		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
   			boolean updatePlayer = true;
  			if (owner.playerService == null || (owner.playerService.getCurrentTrack() != null
  					&& !owner.playerService.getCurrentTrack().belongsTo(owner.currentPlaylist))) {
  				updatePlayer = false;
  			}
  			final RepeatMode repeatMode = owner.getRepeatMode();
   			final PlayOrder playOrder = owner.getPlayOrder();
   			final Playlist playlist = Audio111394_PlaylistManager.getPlaylist();
   			if (playlist != null) {
   				owner.currentPlaylist = playlist;
   				owner.currentPlaylist.setRepeatMode(repeatMode);
   				owner.currentPlaylist.setPlayOrder(playOrder);
   				owner.applyPlaylist(owner.currentPlaylist); 
   				
	   			// Re-initialize the list view:
	   			owner.populateListView(owner.getListView());
	   			owner.updatePlaylistInfo();
	   			if (updatePlayer) {
	   				owner.playerService.setPlaylist(owner.currentPlaylist);
	   				owner.playerService.reloadPlaylist();
	   			}
	   			Audio111394.updateCacheStatus();
   			}
   			owner.onPlaylistExpandingFinished();
   		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {			
		}
		else if ("com.braneno.bus.telolet.terlengkap.Audio111394.PlaylistManager.broadcast.ERROR".equals(action)) {
   			PlaylistState state = PlaylistState.UNKNOWN;
   			String playlistStateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
   			if (playlistStateName != null) {
   				state = PlaylistState.valueOf(playlistStateName);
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
