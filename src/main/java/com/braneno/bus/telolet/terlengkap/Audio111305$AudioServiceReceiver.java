/*
 * Turns audio-service broadcasts into updates on the owning Audio111305 screen, but only while
 * owner.isPlayingPlaylist() is true. The action string picks the branch. STATE_CHANGED switches on
 * the player state to set buttons, mode indicators, title and seek bar, then redraws the list
 * rows. POSITION_CHANGED moves the seek bar and elapsed time, NOW_PLAYING_TEXT_CHANGED sets the
 * title, and ERROR shows its message in the title line.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111305$AudioServiceReceiver extends BroadcastReceiver {

        final Audio111305 owner;

        public Audio111305$AudioServiceReceiver(Audio111305 owner) {
        	this.owner = owner;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	final String action = intent.getAction();
        	// Every action is dropped when the owner is not playing a playlist, so no title, seek
        	// or error update reaches the screen then.
        	if (owner.isPlayingPlaylist()) {
	        	
	        	if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
	        		// Audio has been prepared, played, paused or stopped.
	        		final String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
	        		final int playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
	        		// PlayerState.valueOf throws if the STATE extra is missing or names no
	        		// constant, so senders must always supply a valid state name.
	        		final PlayerState state = PlayerState.valueOf(stateName);
	
	        		switch (state) {
	        		case Stopped:
	        			// Audio stopped
	        			owner.showStopped();
	        			owner.updateButtonVisibility(false);
						owner.updateModeIndicators();
	        			// The title is cleared only when the status text is not already the
	        			// no-track string, so that label stays in place after a stop.
	        			if (owner.statusText != null && !owner.statusText.equals(owner.getResources().getString(R.string.no_track))) {
	        				owner.setTrackTitle("");
	        			}
	        			break;
	        			
	        		case Preparing:
	        			// Audio preparing
	        			if (owner.audioService != null) {
	        				owner.setTrackTitle(owner.audioService.getNowPlayingText());
	        			}
	        			owner.updateButtonVisibility(true);
						owner.updateModeIndicators();
	        			if (owner.seekBar != null) {
	        				owner.seekBar.setProgress(0);
	        			}
	        			// Preparing restarts the display from zero before playback begins.
	        			owner.setCurrentTime("0:00");
	        			break;
	        			
	        		case Playing:
	        			// Audio playing
	        			owner.stopProgressTicker();
	        			owner.updateSeekBar();
	        			owner.updateButtonVisibility(true);
						owner.updateModeIndicators();
	        			break;
	        			
	        		case Paused:
	        			// Audio paused
						owner.updateButtonVisibility(false);
						owner.showPaused();
	        			break;
	        			
	        		default:
	        			break;
	        		}

	        		// Refresh the playlist rows
	    			BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
	    			// This runs after every STATE_CHANGED, including states that fall to the
	    			// default case, so the rows are redrawn on each state change.
	    			if (adapter != null) {
	    				adapter.notifyDataSetChanged();
	    			}
	        	}
	    		else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
	    			if (owner.seekBar != null) {
		    			// A missing extra gives 0, and the same value feeds both the bar and the
		    			// formatted time text.
		    			int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
		    			owner.seekBar.setProgress(position);
		    			owner.setCurrentTime(TimeFormatter.format(position));
	    			}
	    			else {
	    				owner.updateSeekBar();
	    			}
	    		}
	    		else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	    			String trackTitle = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
					if (trackTitle == null || trackTitle.length() == 0) {
						trackTitle = owner.getString(R.string.no_track);
	    			}
					else if (owner.audioService != null) {
						// While the service is stopped, a non-empty title becomes an empty string
						// unless the status already shows no-track, which matches the Stopped
						// branch.
						if (owner.audioService.getState() == PlayerState.Stopped) {
		        			if (owner.statusText != null && !owner.statusText.equals(owner.getResources().getString(R.string.no_track))) {
		        				trackTitle = "";
		        			}
						}
					}
					owner.setTrackTitle(trackTitle);
	    		}
	    		else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
	    			// Nothing to do when the track changes
	    		}
	    		else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
	    			final String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
	    			// A null message leaves the title as it was.
	    			if (message != null) {
	    				owner.setTrackTitle(message);
	    			}
	    		}
        	}
        }
    }
