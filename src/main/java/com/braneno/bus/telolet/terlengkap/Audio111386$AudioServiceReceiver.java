/*
 * Turns audio-service broadcasts into updates of the activity's track title, play and pause
 * buttons, mode indicators, seek bar and list. Every broadcast is ignored unless the activity
 * reports that it is playing a playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111386$AudioServiceReceiver extends BroadcastReceiver {

	final Audio111386 activity;
	
	public Audio111386$AudioServiceReceiver(Audio111386 activity) {
		super();
		this.activity = activity;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if (activity.isPlayingPlaylist()) {
	    	if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
	    		String newPlaybackState = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
	    		intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
	    		// The STATE extra must be a PlayerState constant name, or valueOf throws.
	    		switch (PlayerState.valueOf(newPlaybackState)) {
	    		case Preparing:
	    			if (activity.audioService != null) {
	    				activity.setTrackTitle(activity.audioService.getNowPlayingText());
	    			}
	    			activity.updatePlayPauseButtons(true);
	    			activity.updateModeIndicators();
	    			if (activity.seekBar != null) {
	    				activity.seekBar.setProgress(0);
	    			}
	    			activity.setCurrentTimeText("0:00");
	    			break;
	    		case Stopped:
	    			activity.resetSeekBar();
	    			activity.updatePlayPauseButtons(false);
	    			activity.updateModeIndicators();
	    			// The title is cleared only when the status text is not already the no-track
	    			// string, so that message stays on screen after a stop.
	    			if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    				activity.setTrackTitle("");
	    			}
	    			break;
	    		case Playing:
	    			activity.stopTimeBlink();
	    			activity.updatePlaybackUi();
	    			activity.updatePlayPauseButtons(true);
	    			activity.updateModeIndicators();
	    			break;
	    		case Paused:
	    			activity.updatePlayPauseButtons(false);
	    			activity.startTimeBlink();
	    			break;
	    		} // end switch
	    		// give the adapter a nudge
	    		BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
	    		if (ba != null) {
	    			ba.notifyDataSetChanged();
	    		}
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
	    		// SEEK_POSITION defaults to 0 when absent; without a seek bar the whole playback
	    		// UI is refreshed instead.
	    		if (activity.seekBar != null) {
		    		int currentPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTimeText(TimeFormatter.format(currentPosition));
	    		} else {
	    			activity.updatePlaybackUi();
	    		}
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	    		String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
	    		// Empty or missing text shows the no-track string; non-empty text while the
	    		// service is stopped is blanked unless the no-track string is already shown.
	    		if (nowPlayingText == null || nowPlayingText.length() == 0) {
	    			nowPlayingText = activity.getString(R.string.no_track);
	    		} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
	    			if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    				nowPlayingText = "";
	    			}
	    		}
    			activity.setTrackTitle(nowPlayingText);
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
	    		// track changes need no handling here
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
	    		String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
	    		if (errorMessage != null) {
	    			activity.setTrackTitle(errorMessage);
	    		}
	    	}
    	} // end if playlist active
    	
    } // end onReceive()

} // end class Audio111386$AudioServiceReceiver
