/*
 * Applies playlist-manager results to the owning screen. On load or expand it takes the shared
 * playlist from Audio111323_PlaylistManager and copies the owner's repeat mode and play order onto
 * it. It then redraws the list and, when the player had no playlist or the same one, hands the new
 * playlist to the player. A load also resets progress and track info. An expand, or an expand
 * error, ends with onExpandFinished.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111323$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111323 owner;
	public Audio111323$PlaylistManagerReceiver(Audio111323 o) {
		owner = o;
	}
  @Override
  public void onReceive(Context context, Intent intent) {
  	final String action = intent.getAction();
  	if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
  		// This is computed before owner.playlist is replaced, so it compares the player's list
  		// with the old one. It is true when the player has no playlist or the same one, and false
  		// when the player is null or on another list.
  		final boolean update = owner.player != null && (owner.player.getPlaylist() == null || owner.player.getPlaylist().isSamePlaylist(owner.playlist));
    	// Repeat mode and play order are read before the swap and set on the new object, so the
    	// user's settings carry over to the loaded list.
    	final RepeatMode repeat = owner.getRepeatMode();
    	final PlayOrder order = owner.getPlayOrder();
    	final Playlist playlist = Audio111323_PlaylistManager.getSharedPlaylist();
  		// A null shared playlist leaves the owner untouched.
  		if (playlist != null) {
  	    owner.playlist = playlist;
  	    owner.playlist.setRepeatMode(repeat);
  	    owner.playlist.setPlayOrder(order);
        owner.showPlaylist(owner.playlist);
        owner.setupListView(owner.getListView());
        owner.updateModeIndicators();
        owner.onPlaylistLoaded();
    		if (update) {
    			owner.player.setPlaylist(owner.playlist);
    			owner.player.refresh();
    		}
    		owner.stopProgressTicker();
        owner.refreshTrackInfo();
	      // The paused display is restored only when the player is bound and paused.
	      if (owner.player != null && owner.isPlayerBound() && owner.player.getState() == PlayerState.Paused) {
	      	owner.handlePaused();
	      }
        owner.updateCacheViews();
  		}
  	} else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
    	owner.showPlaylistNotLoaded();
  	} else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
  		final boolean update = owner.player != null && (owner.player.getPlaylist() == null || owner.player.getPlaylist().isSamePlaylist(owner.playlist));
    	final RepeatMode repeat = owner.getRepeatMode();
    	final PlayOrder order = owner.getPlayOrder();
    	final Playlist playlist = Audio111323_PlaylistManager.getSharedPlaylist();
  		if (playlist != null) {
  	    owner.playlist = playlist;
  	    owner.playlist.setRepeatMode(repeat);
  	    owner.playlist.setPlayOrder(order);
        owner.showPlaylist(owner.playlist);
        owner.setupListView(owner.getListView());
        owner.updateModeIndicators();
    		if (update) {
    			owner.player.setPlaylist(owner.playlist);
    			owner.player.refresh();
    		}
          owner.updateCacheViews();
  		}
    	// This runs even when the shared playlist is null, so an expand always finishes.
    	owner.onExpandFinished();
  	} else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
  		
  	} else if ("com.braneno.bus.telolet.terlengkap.Audio111323.PlaylistManager.broadcast.ERROR".equals(action)) {
  		final String statusname = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
  		if (statusname != null) {
  			// The status extra must name a PlaylistStatus constant exactly. Only ERROR_EXPANDING
  			// triggers any action.
  			final PlaylistStatus status = PlaylistStatus.valueOf(statusname);
  	    switch (status) {
    	  	case ERROR_EXPANDING:
    	  		owner.onExpandFinished();
    	  		break;
  	    }
  		}
    }
  }
}
