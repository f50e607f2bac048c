/*
 * Applies the playlist manager's results to the activity. A load or expansion fetches the current
 * playlist, applies the screen's repeat mode and play order, refreshes the list and mode
 * indicators, and may hand the playlist to the audio service. A failed load starts an expansion,
 * and an expansion error hides the refresh progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111312$PlaylistManagerReceiver extends BroadcastReceiver {
		
		final Audio111312 activity;
		
		public Audio111312$PlaylistManagerReceiver(Audio111312 activity) {
			this.activity = activity;
		}
		
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
           
            if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            	
            	Playlist playlist;
            	RepeatMode repeatMode;
            	PlayOrder playOrder;
            	boolean changePlaylist;
            	
            	//Loaded playlist
            	if (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)))
            		changePlaylist = true;
            	else
            		changePlaylist = false;
            	
            	// Repeat mode and play order come from the screen's current settings and override
            	// whatever the fetched playlist held.
            	repeatMode = activity.getRepeatMode();
            	playOrder = activity.getPlaylistMode();
            	
            	playlist = Audio111312_PlaylistManager.getCurrentPlaylist();
            	
    			if (playlist != null) {
    				
    				activity.playlist = playlist;
    				activity.playlist.setRepeatMode(repeatMode);
    				activity.playlist.setPlayOrder(playOrder);
    				activity.setLoadedPlaylistInternal(activity.playlist);
    				
    				activity.updateListAdapter(activity.getListView());
    				activity.updateModeIndicators();
    				// Only the load path saves the playlist here; the expansion path does not.
    				activity.savePlaylist();
    				
    				//Set a new playlist for playback
    				if (changePlaylist) {
    					// changePlaylist is true only when audioService is non-null, so this call
    					// is guarded.
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.refresh();
    				}
    				activity.updateSeekBar();
    		    	// The blink restarts when the playlist is playing but paused, because the
    		    	// refreshed seek bar display does not show the pause.
    		    	if (activity.audioService != null && activity.isPlayingPlaylist()
    		    			&& activity.audioService.getState() == PlayerState.Paused) {
    		    		activity.startTimeBlink();
    		    	}
    				activity.createAudioCache();
    				
    			}     			    			
    			            	
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            	// A playlist that is not found, stale or unreadable is rebuilt by expanding, so a
            	// failed load continues into an expansion.
            	activity.expandPlaylist();
            	
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            	
            	Playlist playlist;
            	RepeatMode repeatMode;
            	PlayOrder playOrder;
            	boolean changePlaylist;
            	
            	//Expanded playlist
            	if (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
            		changePlaylist = true;
            	} else {
            		changePlaylist = false;
            	}
            	
            	repeatMode = activity.getRepeatMode();
            	playOrder = activity.getPlaylistMode();

            	playlist = Audio111312_PlaylistManager.getCurrentPlaylist();
            	
    			if (playlist != null) {
    				
    				activity.playlist = playlist;
    				activity.playlist.setRepeatMode(repeatMode);
    				activity.playlist.setPlayOrder(playOrder);
    				activity.setLoadedPlaylistInternal(activity.playlist);
    				
    				activity.updateListAdapter(activity.getListView());
    				activity.updateModeIndicators();
    				
    				//Set a new playlist for playback
    				if (changePlaylist) {
    					activity.audioService.setPlaylist(activity.playlist);
    					activity.audioService.refresh();
    				}
    				activity.createAudioCache();
    		    	
    			} 			
    			  			
    			// Runs even when no playlist could be fetched, so the progress indicator never
    			// stays shown after an expansion broadcast.
    			activity.hideRefreshProgress();
            	
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            	//Saved playlist, nothing to do
            	
            } else if ("com.braneno.bus.telolet.terlengkap.Audio111312.PlaylistManager.broadcast.ERROR".equals(action)) {
            	PlaylistStatus status;
            	String statusStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.PlaylistManager.extra.STATUS");
                if (statusStr != null) {
                	// The status extra holds the name of a PlaylistStatus constant; only
                	// ERROR_EXPANDING triggers an action here.
                	status = PlaylistStatus.valueOf(statusStr);
            		switch (status) {
            			case ERROR_EXPANDING:
            				// Ends the refresh progress that an expansion left running, just as a
            				// successful expansion does.
            				activity.hideRefreshProgress();
            				break;
            			default:
            				break;
            		}
                }
            	
            }
        }
	}
