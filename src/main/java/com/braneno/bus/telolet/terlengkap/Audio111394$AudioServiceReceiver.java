/*
 * Turns broadcasts from the player service into view updates on the owning Audio111394, and acts
 * only while that owner reports the service as bound. State changes drive the play button, mode
 * indicators, seek bar and track text, then refresh the list adapter. Position broadcasts move the
 * seek bar and time label, while text and error broadcasts rewrite the track info. All work goes
 * through the owner's fields and methods, and the receiver keeps no state besides that reference.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

// Receives broadcasts sent by the media player service and updates the player views:

public class Audio111394$AudioServiceReceiver extends BroadcastReceiver {        	
	/**
	 * Owner whose fields and methods every branch reads and updates; set once in the constructor.
	 */
	final Audio111394 owner;
    
   	public Audio111394$AudioServiceReceiver(Audio111394 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
   		// This method is called on the main thread
   		String action =  intent.getAction();
    	// Broadcasts that arrive while the owner reports the service as unbound are ignored
    	// entirely.
    	if (owner.isPlayerServiceBound()) {
    		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                String playerStateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                // The STATE extra must be the exact name of a PlayerState constant, because
                // Enum.valueOf throws on any other string, including null.
                switch (PlayerState.valueOf(playerStateString)) {
        			case Playing:
        				owner.stopProgressTicker();
        				owner.updatePlayerControls();
        				owner.updatePlayButton(true);
        				owner.updateModeIndicators();
        				break;
        			case Paused:
            			owner.updatePlayButton(false); 
            			owner.showPausedInfo();                		
        				break;
        			case Preparing:
        				if (owner.audioService != null) owner.setTrackInfo(owner.audioService.getNowPlayingText());
        				owner.updatePlayButton(true);
        				owner.updateModeIndicators();
        				if (owner.seekBar != null) 
        					owner.seekBar.setProgress(0);
        				owner.setTimeText("0:00"); 
        				break;
        			case Stopped:
            			owner.stopSeekBarUpdates();
            			owner.updatePlayButton(false);   
            			owner.updateModeIndicators();                		
            			
            			// Blanks the track info on stop, unless it already shows the no-track
            			// placeholder, which is left in place.
            			if (owner.trackInfoText != null &&
            					!owner.trackInfoText.equals(
        							owner.getString(R.string.no_track))) {
            				owner.setTrackInfo("");
            			}            			
        				break;
        			default:
        				break;
                }
    			// Runs after every state change so the list rows are redrawn; the adapter must
    			// extend BaseAdapter or the cast fails.
    			ListAdapter currentListAdapter = owner.getListAdapter();
    			if (currentListAdapter != null) {
   					((BaseAdapter) currentListAdapter).notifyDataSetChanged();
    			}
            }
        	else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
        		if (owner.seekBar != null) {
        			// Update seek bar progress display and position display:
            		int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(position);
					owner.setTimeText(TimeFormatter.format(position));
        		}
        		else {
        			// Without a seek bar, the controls are refreshed instead of drawing the
        			// position.
        			owner.updatePlayerControls();
        		}
        	}
        	else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        		String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
   				// Null or empty text becomes the no-track placeholder. Otherwise, if the service
   				// is stopped and the display shows something else, the text is blanked, matching
   				// the Stopped branch.
   				if (nowPlayingText == null || nowPlayingText.length() == 0) {
   					nowPlayingText = owner.getString(R.string.no_track);
   				}
   				else if (owner.audioService != null && owner.audioService.getState() == PlayerState.Stopped &&
   						owner.trackInfoText != null &&
   						!owner.trackInfoText.equals(
   								owner.getString(R.string.no_track))) {
   					nowPlayingText = "";
   				}
   				owner.setTrackInfo(nowPlayingText);
       		}
        	else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
        	}
        	else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
        		String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            	// A missing message leaves the current track info unchanged.
            	if (errorMessage != null) owner.setTrackInfo(errorMessage); 
        	}                 	
    	} 
    }
};
