/*
 * Installs the playlist that Audio111355_PlaylistManager loaded into the activity and, when it
 * fits, hands it to the audio service. The loaded and expanded broadcasts share one sequence: keep
 * the activity's repeat mode and play order, apply them to the new playlist, redraw the list and
 * indicators, and push the playlist to the service. The not-loaded and error broadcasts only
 * notify the activity. Expansion-finished is signalled both after an expansion and after an
 * expansion error.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for updating activity based on state
 * 
 */
public class Audio111355$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio111355 activity;

	/**
	 * @param activity
	 */
	public Audio111355$PlaylistManagerReceiver(Audio111355 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// playerValid is computed before currentPlaylist is replaced. The service gets the new
			// playlist only if it has none or still holds the activity's old one, so a different
			// playlist in the service is left alone.
			boolean playerValid = (activity.audioService != null && ((activity.audioService
					.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(
					activity.currentPlaylist))));
			// Repeat mode and play order are read before the swap and then applied to the new
			// playlist.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();

			Playlist playlist = Audio111355_PlaylistManager
						.getLoadedPlaylist();
			// A null loaded playlist skips every update below, including the cache refresh.
			if (playlist != null) {
				activity.currentPlaylist = playlist;
			
			activity.currentPlaylist.setRepeatMode(repeatMode);
			activity.currentPlaylist.setPlayOrder(playOrder);
			activity.showPlaylist(activity.currentPlaylist);
			activity.updateListAdapter(activity.getListView());
			activity.updateModeIndicators();
			activity.onPlaylistLoaded();

			if (playerValid) {
				activity.audioService.setPlaylist(activity.currentPlaylist);
				activity.audioService.refresh();
			}

	        // These steps run after the service has the playlist, and a paused, bound service then
	        // reapplies the paused display.
	        activity.stopProgressTicker();
	        activity.refreshNowPlaying();

        	if (activity.audioService != null && activity.isAudioServiceBound()) {
				if (activity.audioService.getState() == PlayerState.Paused) {
					activity.onPlaybackPaused();
				}
			}

			activity.refreshCacheState();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.onPlaylistNotLoaded();			
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean playerValid = (activity.audioService != null && ((activity.audioService
					.getPlaylist() == null) || (activity.audioService.getPlaylist().isSamePlaylist(
					activity.currentPlaylist))));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlayOrder();

			Playlist loadedPlaylist = Audio111355_PlaylistManager
					.getLoadedPlaylist();
			if (loadedPlaylist != null) {
				activity.currentPlaylist = loadedPlaylist;
			
			activity.currentPlaylist.setRepeatMode(repeatMode);
			activity.currentPlaylist.setPlayOrder(playOrder);
			activity.showPlaylist(activity.currentPlaylist);
			activity.updateListAdapter(activity.getListView());
			activity.updateModeIndicators();
			if (playerValid) {
				activity.audioService.setPlaylist(activity.currentPlaylist);
				activity.audioService.refresh();
			}
			activity.refreshCacheState();
			}

			// This runs whether or not a playlist was loaded, so the activity ends its expansion
			// state either way.
			activity.onPlaylistExpansionFinished();
		} else if ("com.braneno.bus.telolet.terlengkap.Audio111355.PlaylistManager.broadcast.ERROR".equals(action)) {
		    	String statusName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
		    	// An error without a status is ignored, and valueOf throws on a name that is not a
		    	// PlaylistStatus constant; only an expansion error is acted on.
		    	if(statusName != null){
		    		PlaylistStatus status = PlaylistStatus.valueOf(statusName);
		    		switch(status){
		    		case ERROR_EXPANDING:
		    			activity.onPlaylistExpansionFinished();
		    			break;
		    		default:
		    			break;
		    		}		    		
		    	}
		}
	}   
}
