/*
 * Turns audio-player broadcasts into screen updates on the activity it was built with. onReceive
 * does nothing unless activity.isAudioServiceRunning() is true. It then branches on the action:
 * state changes drive the play/pause buttons, mode indicators, progress ticker and seek bar;
 * position changes move the seek bar and time label; now-playing text changes and errors set the
 * track label.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111324$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111324 activity;
	public Audio111324$AudioServiceReceiver(Audio111324 activity) {
		super();
		this.activity = activity;
	}
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if(activity.isAudioServiceRunning()) {
	        if("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
	        	String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
	        	intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
	        	// The STATE extra must hold the exact name of a PlayerState constant, because
	        	// valueOf throws for a missing or unrecognised name.
	        	switch(PlayerState.valueOf(stateName)) {
	        		case Playing:
	        			activity.stopProgressTicker();
	        			activity.refreshControls();
	        			activity.updatePlayPauseButtons(true);
	        			activity.updateModeIndicators();
	                	break;
	        		case Preparing:
	        			// audioService can be null here, so the now-playing text is only copied
	        			// from it when it is set.
	        			if(activity.audioService != null) {
	        				activity.setNowPlayingText(activity.audioService.getNowPlayingText());
	        			}
			        	activity.updatePlayPauseButtons(true);
			        	activity.updateModeIndicators();
		            	// A track that is preparing starts from zero, so the bar goes to 0 and the
		            	// label to "0:00".
		            	if(activity.seekBar != null)
		            		activity.seekBar.setProgress(0);
	            		activity.setTimeLabel("0:00");  
	    			   	break;
	        		case Paused:
	        			activity.updatePlayPauseButtons(false);
	        			// Only the paused state starts the progress ticker; Playing stops it.
	        			activity.startProgressTicker();
	                	break;
	        		case Stopped:
			           	activity.resetSeekBar();
			           	activity.updatePlayPauseButtons(false);
			           	activity.updateModeIndicators();
	                	// Clears a real track title on stop, but leaves the no_track placeholder
	                	// shown.
	                	if(activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
	                		activity.setNowPlayingText("");
	                	break;
	        		default:
	        			break;
	        	}
	        	// Runs after every recognised state, so the list rows redraw with the new player
	        	// state; the adapter must be a BaseAdapter or the cast fails.
	        	BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
	        	if(adapter != null) adapter.notifyDataSetChanged();
	        	
		    } else if("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
		    	if(activity.seekBar != null) {
		    		// A missing SEEK_POSITION extra reads as 0, which gives position 0 and label
		    		// "0:00".
		    		int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
		    		activity.seekBar.setProgress(position);
		    		activity.setTimeLabel(TimeFormatter.format(position));
		    	} else {
		    		// Without a seek bar there is nothing to move, so the whole control set is
		    		// refreshed instead.
		    		activity.refreshControls();
		    	}
		    	
			} else if("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Empty or missing text falls back to the no_track string.
				if(text == null || text.length() == 0) {
				 	text = activity.getString(R.string.no_track);
				} else if(activity.audioService != null) {
					// The Stopped rule applies here too: if the player is stopped and the label
					// holds a real title, the incoming text is replaced by "" and the label is
					// blanked.
					if(activity.audioService.getState() == PlayerState.Stopped && activity.nowPlayingText != null && ! activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
						text = "";
					}
				}
				activity.setNowPlayingText(text);
				
	    	} else if("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
	    		
	    	} else if("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
	    		String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
	    		// A null message is ignored, so the label keeps its current text.
	    		if(msg != null)
	    			activity.setNowPlayingText(msg);
			}
	    } /* ends if audio service is running */
    }
};
