/*
 * Updates an owning screen from player-service broadcasts: playback state changes, seek position,
 * now-playing text and error messages. It reads and writes the owner's fields (player, seekBar,
 * nowPlayingText) directly and calls the owner's display methods. Nothing is handled unless the
 * owner reports the player as bound.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111323$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111323 owner;
	public Audio111323$AudioServiceReceiver(Audio111323 o) {
		owner = o;
	}
  @Override
  public void onReceive(Context context, Intent intent) {
  	final String action = intent.getAction();
  	// Broadcasts that arrive while the player is not bound are dropped entirely, so no view is
  	// touched without a player connection.
  	if (owner.isPlayerBound()) {
	    if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
        final String playerStateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
    	  intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        // The STATE extra must hold the exact name of a PlayerState constant; a missing or unknown
        // name makes valueOf throw.
        final PlayerState playerState = PlayerState.valueOf(playerStateName);
	      switch (playerState) {
	    	case Playing:
	          owner.stopProgressTicker();
	          owner.refreshTrackInfo();
		      	owner.showPlaying(true);
		        owner.updateModeIndicators();
		      break;
	    	case Preparing:
	    		if (owner.player != null) {
	          owner.setNowPlayingText(owner.player.getNowPlayingText());
	    		}
		      owner.showPlaying(true);
		      owner.updateModeIndicators();
	      	if (owner.seekBar != null) {
		        owner.seekBar.setProgress(0);
	      	}
	      	// Preparing puts the seek bar and the position label back at the start before playback
	      	// begins.
	      	owner.setPositionText("0:00");
		      break;
	    	case Stopped:
		      owner.handleStopped();
		      owner.showPlaying(false);
		      owner.updateModeIndicators();
		  		// The text is cleared only when it is not already the no-track placeholder, so the
		  		// placeholder stays visible after a stop.
		  		if (owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) {
		  			owner.setNowPlayingText("");
		  		}
		      break;
		    case Paused:
		        owner.showPlaying(false);
		        owner.handlePaused();
		      break;
	      }
	      // The owner's list is redrawn after every state broadcast, whichever case ran.
	      final BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
	      if (adapter != null) {
	      	adapter.notifyDataSetChanged();
	      }
	    } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
	  	  if (owner.seekBar != null) {
			  	// The position defaults to 0 when the extra is missing, and the same value drives
			  	// both the seek bar and the formatted label.
			  	final int pp = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(pp);
					owner.setPositionText(TimeFormatter.format(pp));
	  	  } else {
	  	  	// Without a seek bar, the owner refreshes its track info instead.
	  	  	owner.refreshTrackInfo();
	  	  }
	    } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	    	String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
	    	// Missing or empty text falls back to the no-track string. Otherwise, if the player is
	    	// stopped and a real title is showing, the incoming text is replaced with an empty
	    	// string so the stopped view stays blank.
	    	if (text == null || text.length() == 0) {
	    		text = owner.getString(R.string.no_track);
	    	} else if (owner.player != null && owner.player.getState() == PlayerState.Stopped && owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) {
	  			text = "";
	  		}
	      owner.setNowPlayingText(text);
	    } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
	  		// nothing to do
	    } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
	    	final String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
	    	// A missing error message leaves the current text unchanged.
	    	if (msg != null) {
	        owner.setNowPlayingText(msg);
	    	}
	    }
  	}
  }
}
