/*
 * Turns player-service broadcasts into UI updates on the owning activity, choosing what to do from
 * the intent action. A state change sets the playing flag, the mode indicators, the seek bar and
 * the now-playing label, then redraws the track list. A position change moves the seek bar, and
 * text or error broadcasts rewrite the label. The activity is passed in at construction, and every
 * handler runs only while that activity reports itself active.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111358$AudioServiceReceiver extends BroadcastReceiver {

	  final Audio111358 activity;
	  
	  public Audio111358$AudioServiceReceiver(Audio111358 activity) {
	    super();
	    this.activity = activity;
	  }
	  
	  @Override
	  public void onReceive(Context context, Intent intent) {
	    final String action = intent.getAction();
	    // While the activity is inactive, every action is dropped without any UI change.
	    if (activity.isActive()) {
		    if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
		      final String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
		      intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
		      // The STATE extra must exactly name a PlayerState constant, because valueOf throws
		      // on any other name.
		      switch (PlayerState.valueOf(stateName)) {
		      	case Playing:
		      		activity.stopProgressTicker();
			        activity.refreshTrackInfo();
		        	activity.setPlaying(true);
		        	activity.updateModeIndicators();
		        	break;
		    	case Paused:
		    		activity.setPlaying(false);
		        	activity.onPaused();
			      	break;
			    case Stopped:
			    	activity.onStopped();
		    		activity.setPlaying(false);
		        	activity.updateModeIndicators();
		        	// The label is cleared only when it is set and is not already the no-track
		        	// text, so a "no track" label survives a stop.
		        	if (activity.nowPlayingText != null &&
		        		!activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
		        		activity.setNowPlayingText("");
		        	break;
		        case Preparing:
	        		if (activity.player != null)
	        			activity.setNowPlayingText(activity.player.getNowPlayingText());
		      		activity.setPlaying(true);
		        	activity.updateModeIndicators();
		      		if (activity.seekBar != null)
		      			activity.seekBar.setProgress(0);
		      		activity.setPositionText("0:00");
		        	break;
		        default:
		        	break;
		      }
		      // This runs after every state change so the list rows redraw for the new state. It
		      // is skipped when no adapter is attached yet.
		      BaseAdapter tracksAdapter = (BaseAdapter) activity.getListAdapter();
	    	  if (tracksAdapter != null)
	    		  tracksAdapter.notifyDataSetChanged();
		    }
		    else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
		    	// With a seek bar, the bar and the position label both take the broadcast
		    	// position, which defaults to 0 when the extra is missing. Without one, the whole
		    	// track info is refreshed instead.
		    	if (activity.seekBar != null) {
		          int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
		          activity.seekBar.setProgress(seekPosition);
		          activity.setPositionText(TimeFormatter.format(seekPosition));
		        }
		        else {
		          activity.refreshTrackInfo();
		        }
		    }
		    else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
		    	String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
		        // A missing or empty text becomes the no-track string. Text that is present is
		        // blanked when the player is stopped and the current label is not the no-track
		        // text, matching the Stopped case above.
		        if (nowPlayingText == null || nowPlayingText.length() == 0) {
		        	nowPlayingText = activity.getString(R.string.no_track);
		        }
		        else if (activity.player != null) {
		          if (activity.player.getState() == PlayerState.Stopped) {
		        	  if (activity.nowPlayingText != null  &&
		        	      !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) 
		        		  nowPlayingText = "";
		          }
		        }
		        activity.setNowPlayingText(nowPlayingText);
		    }
		    else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
		    }
		    else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
		    	String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
		    	// A broadcast without a message leaves the current label as it is.
		    	if (errorMessage != null) {
		    		activity.setNowPlayingText(errorMessage);
		    	}
		    }
	    }
	  }
	}
