/*
 * Reacts to playlist-manager broadcasts for the owning Audio111305 screen. LOADED and EXPANDED
 * both take the playlist from the static Audio111305_PlaylistManager.getCurrentPlaylist() rather
 * than from the intent. They copy the screen's repeat mode and play order onto it, show it, and
 * may pass it to the audio service. NOT_LOADED starts an expand, so a failed load is followed by
 * EXPANDED or ERROR. Only an ERROR carrying ERROR_EXPANDING changes anything, and it hides the
 * refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111305$PlaylistManagerReceiver extends BroadcastReceiver {

        final Audio111305 owner;

        public Audio111305$PlaylistManagerReceiver(Audio111305 owner) {
        	this.owner = owner;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	final String action = intent.getAction();
        	if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        		// The playlist was loaded, now display it
        		boolean restartAudioService = (owner.audioService != null) && ((owner.audioService.getPlaylist() == null) || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));

        		// The restart flag above is computed before owner.playlist is replaced, so it
        		// compares the service's playlist with the one previously shown. The modes are
        		// read now so the user's choices carry over to the new playlist.
        		final RepeatMode currentRepeatMode = owner.getRepeatMode();
        		final PlayOrder currentPlaylistMode = owner.getPlaylistMode();

        		final Playlist currentPlaylist = Audio111305_PlaylistManager.getCurrentPlaylist();
        		// A null current playlist leaves the screen unchanged.
        		if (currentPlaylist != null) {
	        		owner.playlist = currentPlaylist;
	        		if (owner.playlist != null) {
	        			// Keep the current repeat mode and play order
	        			owner.playlist.setRepeatMode(currentRepeatMode);
	        			owner.playlist.setPlayOrder(currentPlaylistMode);
	        			
	        			owner.showPlaylist(owner.playlist);
	        			owner.setUpListView(owner.getListView());
	        			owner.updateModeIndicators();
	        			owner.updatePlaylistControls();
	        			// Only a service with no playlist, or with the same one as before, gets
	        			// the new playlist and a refresh. A service holding another playlist is
	        			// left alone.
	        			if (restartAudioService) {
	        				owner.audioService.setPlaylist(owner.playlist);
	        				owner.audioService.refresh();
	        			}
	
	        			owner.stopProgressTicker();
	        			owner.updateSeekBar();
	        			if (owner.audioService != null) {
		        			// The paused look is restored only while the owner plays a playlist
		        			// and the service reports Paused.
		        			if (owner.isPlayingPlaylist()) {
		        				if (owner.audioService.getState() == PlayerState.Paused) {
		        					owner.showPaused();
		        				}
	        				}
	        			}
	        			owner.updateExternalWriteFolder();
	        		}
        		}
        	}
        	else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        		// Couldn't load the playlist, so try to expand it			
        		owner.startPlaylistExpand();
        	}
    		else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
    			// The playlist was expanded, now display it
    			boolean restartAudioService = (owner.audioService != null) && ((owner.audioService.getPlaylist() == null) || owner.audioService.getPlaylist().isSamePlaylist(owner.playlist));

    			final RepeatMode currentRepeatMode = owner.getRepeatMode();
    			final PlayOrder currentPlaylistMode = owner.getPlaylistMode();

    			final Playlist currentPlaylist = Audio111305_PlaylistManager.getCurrentPlaylist();
    			if (currentPlaylist != null) {
	        		owner.playlist = currentPlaylist;
	        		if (owner.playlist != null) {
		        		// Keep the current repeat mode and play order
		        		owner.playlist.setRepeatMode(currentRepeatMode);
		        		owner.playlist.setPlayOrder(currentPlaylistMode);
	        			
		        		owner.showPlaylist(owner.playlist);
		        		owner.setUpListView(owner.getListView());
		        		owner.updateModeIndicators();
		
		        		// The same rule applies as in the loaded case, but expanding skips
		        		// updatePlaylistControls and the paused check.
		        		if (restartAudioService) {
		        			owner.audioService.setPlaylist(owner.playlist);
		        			owner.audioService.refresh();
		        		}
		
		        		owner.updateExternalWriteFolder();
	        		}
    			}
    			
    			// This runs even when no current playlist was found, so the progress indicator is
    			// hidden after every EXPANDED broadcast.
    			owner.hideRefreshProgress();		
    		}
    		else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
    			// Nothing to do once the playlist is saved
    		}
    		else if ("com.braneno.bus.telolet.terlengkap.Audio111305.PlaylistManager.broadcast.ERROR".equals(action)) {
    			String status = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
    			if (status != null) {
    				// valueOf throws for a status name outside PlaylistStatus. Every status except
    				// ERROR_EXPANDING is ignored here.
    				PlaylistStatus broadcastStatus = PlaylistStatus.valueOf(status);
    				switch (broadcastStatus) {
    				case ERROR_EXPANDING:
    					owner.hideRefreshProgress();
    					break;
	    			default:
	    				break;
    				}
    			}
    		}
        }
    }
