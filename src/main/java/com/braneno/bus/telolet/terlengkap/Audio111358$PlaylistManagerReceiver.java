/*
 * Applies playlist-manager broadcasts to the activity. A loaded or expanded playlist replaces the
 * activity's playlist, keeps the activity's repeat mode and play order, is redrawn, and is handed
 * to the player when the player was following it. Expand errors and expand results both close out
 * an expand.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111358$PlaylistManagerReceiver extends BroadcastReceiver {

	  final Audio111358 activity;
	  
	  public Audio111358$PlaylistManagerReceiver(Audio111358 activity) {
	    super();
	    this.activity = activity;
	  }
	  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    final String action = intent.getAction();
	    if ("com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
	    	// This is computed before activity.playlist is replaced. It is true only when the
	    	// player has no playlist, or has the one the activity showed before this load.
	    	// Checking after the swap would compare against the new playlist instead.
	    	boolean updatePlayer = ((activity.player != null) && ((activity.player.getPlaylist() == null) || (activity.player.getPlaylist().isSamePlaylist(activity.playlist))));
	    	// The modes are read before the swap so they can be carried onto the newly loaded
	    	// playlist.
	    	RepeatMode repeatMode = activity.getRepeatMode();
	    	PlayOrder playOrder = activity.getPlayOrder();
	    	Playlist playlist = Audio111358_PlaylistManager.getLoadedPlaylist();
			// If no loaded playlist is available, nothing changes and no loaded callback fires.
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.showPlaylist(activity.playlist);
				activity.updateListView(activity.getListView());
		        activity.updateModeIndicators();
		        activity.onPlaylistLoaded();
				if (updatePlayer) {
					activity.player.setPlaylist(activity.playlist);
					activity.player.refresh();
		        }
				activity.stopProgressTicker();
				activity.refreshTrackInfo();
				// Paused handling is re-applied only when a player exists, the activity is active,
				// and the player is paused.
				if (activity.player != null &&
					activity.isActive() &&
					activity.player.getState() == PlayerState.Paused)
					activity.onPaused();
				activity.updateCacheIndicator();
			}
	    }
	    else if ("com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
	    	activity.onPlaylistNotLoaded();
	    }
	    else if ("com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
	    	// This follows the same order as the loaded case, but skips the loaded callback and
	    	// the ticker and track-info refresh.
	    	boolean updatePlayer = ((activity.player != null) && ((activity.player.getPlaylist() == null) || (activity.player.getPlaylist().isSamePlaylist(activity.playlist))));
	    	RepeatMode repeatMode = activity.getRepeatMode();
	    	PlayOrder playOrder = activity.getPlayOrder();
	    	Playlist playlist = Audio111358_PlaylistManager.getLoadedPlaylist();
			if (playlist != null) {
	    		activity.playlist = playlist;
	    		activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
    			activity.showPlaylist(activity.playlist);
    			activity.updateListView(activity.getListView());
    	        activity.updateModeIndicators();
				if (updatePlayer) {
					activity.player.setPlaylist(activity.playlist);
					activity.player.refresh();
		        }
				activity.updateCacheIndicator();
			}
			// This is called whether or not a playlist came back, so every expanded broadcast ends
			// the expand.
			activity.onExpandFinished();
	    }
	    else if ("com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
	    }
	    else if ("com.braneno.bus.telolet.terlengkap.Audio111358.PlaylistManager.broadcast.ERROR".equals(action)) {
	    	String statusValue = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
	    	if (statusValue != null) {
	    		// The status must name a PlaylistStatus constant, since valueOf throws otherwise.
	    		// Only ERROR_EXPANDING has an effect, ending the expand. Other statuses, and a
	    		// missing status, are ignored.
	    		PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
	    		switch (status) {
	    			case ERROR_EXPANDING:
			    		activity.onExpandFinished();
	    				break;
	    			default:
	    				break;
	    		}
	    	}
	    }
	  }
	}
