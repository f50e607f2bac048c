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
	    		switch (PlayerState.valueOf(newPlaybackState)) {
	    		case Preparing:
	    			if (activity.audioService != null) {
	    				activity.setTrackTitle(activity.audioService.getTrackTitle());
	    			}
	    			Audio111386.updatePlayPauseButtons(activity, true);
	    			Audio111386.refreshTrackControls(activity);
	    			if (activity.seekBar != null) {
	    				activity.seekBar.setProgress(0);
	    			}
	    			activity.setCurrentTimeText("0:00");
	    			break;
	    		case Stopped:
	    			Audio111386.resetSeekBar(activity);
	    			Audio111386.updatePlayPauseButtons(activity, false);
	    			Audio111386.refreshTrackControls(activity);
	    			if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
	    				activity.setTrackTitle("");
	    			}
	    			break;
	    		case Playing:
	    			Audio111386.resetPlaybackState();
	    			activity.updatePlaybackUi();
	    			Audio111386.updatePlayPauseButtons(activity, true);
	    			Audio111386.refreshTrackControls(activity);
	    			break;
	    		case Paused:
	    			Audio111386.updatePlayPauseButtons(activity, false);
	    			Audio111386.showPausedState(activity);
	    			break;
	    		} // end switch
	    		// give the adapter a nudge
	    		BaseAdapter ba = (BaseAdapter) activity.getListAdapter();
	    		if (ba != null) {
	    			ba.notifyDataSetChanged();
	    		}
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
	    		if (activity.seekBar != null) {
		    		int currentPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTimeText(Audio111386.formatTime(currentPosition));
	    		} else {
	    			Audio111386.clearSeekDisplay();
	    		}
	    	} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	    		Audio111386.clearNowPlayingText();
	    		String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
	    		if (nowPlayingText == null || nowPlayingText.length() == 0) {
	    			nowPlayingText = activity.getString(R.string.no_track);
	    		} else if (activity.audioService != null && activity.audioService.getPlayerState() == PlayerState.Stopped) {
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
