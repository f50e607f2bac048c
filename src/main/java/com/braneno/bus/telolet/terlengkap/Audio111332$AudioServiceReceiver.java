package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the owner's playback screen from audio service broadcasts. Every broadcast is ignored
 * while the service is not bound.
 */
public class Audio111332$AudioServiceReceiver extends BroadcastReceiver {
                	
	final Audio111332 owner;
	
	public Audio111332$AudioServiceReceiver(Audio111332 audio111332) {
		owner = audio111332;
	}
	
	@Override
public void onReceive(Context c, Intent i) {
    	
    	String action = i.getAction();

    	if (owner.isAudioServiceBound()) {
    		
    	
        	// Check if a broadcast for a change in playback state was received
        	if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
        		
        		String sState = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
        		i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        		
        		// The state extra must name a PlayerState constant. A missing extra or an unknown
        		// name makes valueOf throw, and then no UI is updated.
        		switch (PlayerState.valueOf(sState)) {
        		case Preparing:
       
        			if (owner.audioPlayer != null) {
        				owner.setNowPlayingText(owner.audioPlayer.getNowPlayingText());
        			}
        			
        			// Update the play/pause button to pause
        			owner.updatePlayPauseButton(true);
        			
        			// Update card view
        			owner.updateModeIndicators();
        			
        			// Reset seekbar
        			if (owner.seekBar != null) {
        				
        				owner.seekBar.setProgress(0);
        				
        			}
        			
    				// The position text is reset even when there is no seek bar, so the previous
    				// track's time is not left on screen.
    				owner.setPositionText("0:00");
    				        			
        			break;
        			
        		case Stopped:
                	
        			owner.onPlaybackStopped();
        			
        			// Update the play/pause button to play
                	owner.updatePlayPauseButton(false);
                	
        			// Update card view
                	owner.updateModeIndicators();
                	
                	// If the text is not "No Track" then set the title to empty
                	if (owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) {
                		
                		owner.setNowPlayingText("");
                		
                	}
        			
        			break;
        			
        		case Playing:
        			owner.stopProgressTicker();
        			owner.refreshPlaybackControls();
        			
        			// Update the play/pause button to pause
        			owner.updatePlayPauseButton(true);

        			// Update card view
        			owner.updateModeIndicators();
        			
        			break;
        			
        		case Paused:
        			// Update the play/pause button to play
        			owner.updatePlayPauseButton(false);
        			
        			owner.showPausedState();
        			
        			break;
        			
        		default:
        			break;
        			
        		}

            	// Runs after every state change, including unhandled states, so list rows reflect
            	// the new state. The adapter must be a BaseAdapter or the cast throws.
            	BaseAdapter a = (BaseAdapter) owner.getListAdapter();
            	if (a != null) {
            		a.notifyDataSetChanged();
            	}
        		
        	// Check if a broadcast for a change in playback position was received
        	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
        			.equals(action)) {
        		
            	// Without a seek bar the position is not shown, and the controls are refreshed
            	// instead.
            	if (owner.seekBar != null) {
            		
            		
            		// A missing position extra is treated as 0.
            		int pos = i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                	
            		
            		owner.seekBar.setProgress(pos);
            		
            		owner.setPositionText(TimeFormatter.format(pos));
            		
            		
            	} else {
            		
                	owner.refreshPlaybackControls();
            		
            	}

        		
        	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
        			.equals(action)) {
        		
        		
        		// Update the track title
            	String title = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            	
            	// If title is empty then set the text view to predefined string
            	if (title ==null || title.length() == 0 )  {


            		// A null or empty title falls back to the "No Track" string.
            		title = owner.getString(R.string.no_track);
            		
            	} else {
            		// This follows the same rule as the Stopped case. While stopped, a new title
            		// is blanked unless "No Track" is already shown.
            		if (owner.audioPlayer != null && owner.audioPlayer.getState() == PlayerState.Stopped) {
	                	// If the text is not "No Track" then set the title to empty
	                	if (owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) {
	                		title = "";
	                	}
            		}
            	}
            	
            		owner.setNowPlayingText(title);
            		
        	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED"
        			.equals(action)) {
        		
        		// Nothing to update when the track changes
        		
        	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR"
        			.equals(action)) {

            	String msg = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            	// A null message leaves the current text unchanged.
            	if (msg != null) {
            		
            		owner.setNowPlayingText(msg);

            	}            	
        		
        	}
        	
        }
        	
    }
}
