/*
 * Applies playlist manager broadcasts to the owning screen by reading the manager's current
 * playlist. On a load or an expansion it copies the owner's repeat mode and play order onto that
 * playlist, redraws the list and mode indicators, and hands the playlist to the audio player when
 * the player had none or held the same playlist. The end of an expansion, whether it succeeded or
 * failed with ERROR_EXPANDING, is reported through onExpandingFinished. Saves and all other errors
 * change nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcasts from the playlist manager
 */
public class Audio111332$PlaylistManagerReceiver extends BroadcastReceiver {
                	
		final Audio111332 owner;
		
		public Audio111332$PlaylistManagerReceiver(Audio111332 audio111332) {
			owner = audio111332;
		}
		
	    @Override
	    public void onReceive(Context c, Intent i) {
 	   

    	String action = i.getAction();

        if ("com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_LOADED"
        		.equals(action)) {
        	        		
    		// This is worked out before currentPlaylist is replaced, so the player is compared
    		// with the old playlist. Computed after the swap, it would be compared with the
    		// incoming one instead.
    		boolean restartPlayer = (owner.audioPlayer != null && (owner.audioPlayer.getPlaylist() == null || owner.audioPlayer.getPlaylist().isSamePlaylist(owner.currentPlaylist)));
    		
    		// The modes are read before currentPlaylist is reassigned and then set on the incoming
    		// playlist, so the loaded file does not decide them.
    		RepeatMode repeatMode = owner.getRepeatMode();
    		PlayOrder playOrder = owner.getPlayOrder();
    		
    		
    		Playlist playlist = Audio111332_PlaylistManager.getCurrentPlaylist();
    		
    		// When the manager holds no playlist, the broadcast is dropped and the screen keeps
    		// its current list.
    		if (playlist != null) {

				owner.currentPlaylist = playlist;
				owner.currentPlaylist.setRepeatMode(repeatMode);
				owner.currentPlaylist.setPlayOrder(playOrder);
			
					owner.showPlaylist(owner.currentPlaylist);
					
					owner.setUpListView(owner.getListView());
					
					owner.updateModeIndicators();
					
    				owner.onPlaylistLoaded();
					
					// Restart the player with the new playlist if it was playing the old one
					if (restartPlayer) {
						
						owner.audioPlayer.setPlaylist(owner.currentPlaylist);
						
						owner.audioPlayer.refresh();
						
					}
					
					// Return status of audio player to availability to play
		        	owner.stopProgressTicker();
		        	owner.refreshPlaybackControls();

		        	
		        	// The paused display comes back only for a bound service with a paused player,
		        	// after the refresh above has reset the controls.
		        	if (owner.audioPlayer != null && owner.isAudioServiceBound() && owner.audioPlayer.getState() == PlayerState.Paused) {
		        		
		        		owner.showPausedState();
		        		
		        	}
		         	owner.updateCacheProgress();
			
    		}
        	
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        		.equals(action)) {
        	
        	owner.onPlaylistNotLoaded();
        	
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        		.equals(action)) {

    		boolean restartPlayer = (owner.audioPlayer != null && (owner.audioPlayer.getPlaylist() == null || owner.audioPlayer.getPlaylist().isSamePlaylist(owner.currentPlaylist)));
    		
    		RepeatMode repeatMode = owner.getRepeatMode();
    		PlayOrder playOrder = owner.getPlayOrder();
    		
    		
    		Playlist playlist = Audio111332_PlaylistManager.getCurrentPlaylist();
    		
    		if (playlist != null) {
    			
    			owner.currentPlaylist = playlist;
    			owner.currentPlaylist.setRepeatMode(repeatMode);
    			owner.currentPlaylist.setPlayOrder(playOrder);
    		
  				owner.showPlaylist(owner.currentPlaylist);
	        			
  				owner.setUpListView(owner.getListView());
	        			
	        	owner.updateModeIndicators();
	        			
	        	// Restart the player with the new playlist if it was playing the old one
		        if (restartPlayer) {
  				
		        	owner.audioPlayer.setPlaylist(owner.currentPlaylist);
		        				 				
		        	owner.audioPlayer.refresh();
		        	
		        }
				  
	        	owner.updateCacheProgress();
	    	
    		}
        	
        	// This runs even when no playlist came back, so every PLAYLIST_EXPANDED broadcast ends
        	// the owner's expanding state.
        	owner.onExpandingFinished();
        	
        	
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.PLAYLIST_SAVED"
        		.equals(action)) {
        	
        	// Nothing to do once the playlist has been saved
        	
        } else if ("com.braneno.bus.telolet.terlengkap.Audio111332.PlaylistManager.broadcast.ERROR"
        		.equals(action)) {
        	
        	// The status arrives as an enum name, and valueOf throws IllegalArgumentException for
        	// an unknown name. Only ERROR_EXPANDING is acted on, so failures such as ERROR_LOADING
        	// leave the screen unchanged.
        	String sStatus = i.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
        	if (sStatus != null) {
        		PlaylistStatus status = PlaylistStatus.valueOf(sStatus);
        			switch (status) {
        			case ERROR_EXPANDING:
        				owner.onExpandingFinished();
        				break;
        			default:
        				break;
        			}
        		
        	}
        	
        }
    }
}
