/*
 * Turns playback broadcasts into updates of the activity's seek bar, play/pause button, mode
 * indicators and track title, but only while the activity reports it is playing the playlist. The
 * action string picks the branch. A state change switches on the PlayerState named in the extra
 * and then redraws the list. A position change moves the seek bar and the time label. A
 * now-playing text change sets the title, and an error message, when present, replaces it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * BroadcastReceiver for updating the playlist UI based on the currently
 * playing track.
 */
public class Audio111388$AudioServiceReceiver extends BroadcastReceiver {
  /**
   * A reference to the activity.
   */
  final Audio111388 activity;
  
  /**
   * Constructor.
   * 
   * @param activity The activity this receiver reports to.
   */
  public Audio111388$AudioServiceReceiver(Audio111388 activity) {
    super();
    this.activity = activity;
  }

  /**
   * Called when a broadcast arrives.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // Only handle these broadcasts while the playlist is playing.
    if (activity.isPlayingPlaylist()) {
    	String action = intent.getAction();
    	// The playback state has changed (started, stopped, etc.)
    	if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
        	String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
        	intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        	// valueOf throws if the STATE extra is missing or names no PlayerState constant, so
        	// senders must supply a valid constant name.
        	switch (PlayerState.valueOf(state)) {
        		case Playing:
        			activity.stopProgressTicker();
        			activity.updateSeekBar();
        			activity.setPlayPauseButton(true);
        			activity.updateModeIndicators();
        			break;
        		case Paused:
        			activity.setPlayPauseButton(false);
        			activity.showPaused();
        			break;
        		case Stopped:
        			activity.resetSeekBar();
        			activity.setPlayPauseButton(false);
        			activity.updateModeIndicators();
        			// On stop the title is blanked, unless it already shows the no-track text,
        			// which is left in place.
        			if (activity.trackTitle != null && !activity.trackTitle.equals(activity.getString(R.string.no_track)))
        			  activity.setTrackTitle("");
        			break;
        		case Preparing:
        			if (activity.audioService != null)
        			  activity.setTrackTitle(activity.audioService.getNowPlayingText());
        			activity.setPlayPauseButton(true);
        			activity.updateModeIndicators();
        			if (activity.seekBar != null)
        			  activity.seekBar.setProgress(0);
        			activity.setCurrentTime("0:00");
        			break;
    		}
      	// After every state change the list rows are rebound; the cast requires the activity's
      	// list adapter to be a BaseAdapter.
      	BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
    		if (adapter != null)
    		  adapter.notifyDataSetChanged();
    	}
    	// The playback position has changed.
    	else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
    	  if (activity.seekBar != null) {
      		// A missing position extra defaults to 0, which resets both the bar and the time
      		// label.
      		int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
      		activity.seekBar.setProgress(position);
      		String timeString = TimeFormatter.format(position);
      		activity.setCurrentTime(timeString);
      	} else
      	  activity.updateSeekBar();
    	}
    	// The now-playing text has changed.
    	else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String value = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
        // A missing or empty text shows the no-track string. If the service is stopped and the
        // title is a real track, the title is blanked instead. For example, a stopped service with
        // title "Song A" receiving "Song B" ends with "".
        if (value == null || value.length() == 0)
          value = activity.getString(R.string.no_track);
        else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.trackTitle != null && 
                 !activity.trackTitle.equals(activity.getString(R.string.no_track)))
          value = "";
        activity.setTrackTitle(value);
    	}
    	// The service is changing the active track.
    	else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
    	  // Nothing to do.
    	}
    	// An error occurred.
    	else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
   	    // A broadcast without a message leaves the current title unchanged.
   	    String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
        if (message != null)
          activity.setTrackTitle(message);
    	}
    }
  }
}
