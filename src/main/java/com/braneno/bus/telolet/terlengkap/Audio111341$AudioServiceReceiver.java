/*
 * Turns broadcasts from the audio service into updates on the bound activity's screen: play/pause
 * buttons, mode indicators, seek bar, position label and now-playing text. Every action is dropped
 * unless the activity reports the service bound. A state change is parsed into a PlayerState, and
 * each state touches its own set of widgets. After any state change the list adapter is refreshed
 * so that row icons follow the new state. Position, text and error broadcasts each update only
 * their own widgets.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111341$AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * The activity whose views and service reference are updated; its seekBar, audioService
		 * and nowPlayingText fields are read directly and may be null.
		 */
		final Audio111341 activity;
		
		public Audio111341$AudioServiceReceiver(final Audio111341 activity) {
			this.activity = activity;
		}

	    public void onReceive(Context cn, Intent intent) {
	    	final String action = intent.getAction();
	    	// While unbound, every action, state changes included, is ignored, so no branch runs
	    	// against a missing service.
	    	if ( activity.isServiceBound() ) {
		    	if ( "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action) ){
		    		final String playerStateStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
		    		final int playerIdStr = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
		    		// Enum valueOf needs the exact constant name, so a missing state extra (null)
		    		// or an unknown name throws instead of reaching the default case.
		    		switch (PlayerState.valueOf(playerStateStr)) {
		    			case Preparing:
		    				if ( activity.audioService != null ) {
		    					activity.setNowPlayingText(activity.audioService.getNowPlayingText());
		    				}
		    				activity.updatePlayPauseButtons(true);
		    				activity.updateModeIndicators();
		    				if (activity.seekBar != null) {
		    					// A track that is being prepared starts with the bar and label at
		    					// zero, before any position broadcast arrives.
		    					activity.seekBar.setProgress(0);
		    				}
		    				activity.setPositionText("0:00");
		    				break;
		    			case Stopped:
		    		    	activity.onPlaybackStopped();
		    				activity.updatePlayPauseButtons(false);
		    				activity.updateModeIndicators();
		    				// The text is cleared only when it shows something other than the
		    				// no-track string, so that placeholder survives a stop.
		    				if ( activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track)) ) {
		    					activity.setNowPlayingText("");
		    				}
		    				break;
		    			case Playing:
		    				activity.stopProgressTicker();
		    				activity.updateControls();
		    				activity.updatePlayPauseButtons(true);
		    				activity.updateModeIndicators();
		    				break;
		    			case Paused:
		    		    	activity.updatePlayPauseButtons(false);
		    				activity.onPlaybackPaused();
		    				break;
		    			default:
		    				break;
		    		}
		    		// need to update the file listing as icons will need updating
		    		final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
		    		if ( adapter != null ) {
		    			adapter.notifyDataSetChanged();
		    		}
		    	} else if ( "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action) ) {
		    		if (activity.seekBar != null) {
		    			// A missing extra gives 0, which shows the start position.
		    			final int currentPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
			    		activity.seekBar.setProgress(currentPosition);
			    		activity.setPositionText(TimeFormatter.format(currentPosition));
		    		} else {
		    			activity.updateControls();
		    		}
		    	} else if ( "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action) ) {
		    		String nowPlaying = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
		    		// we check and set the now playing based
		    		if ( nowPlaying == null || nowPlaying.length() == 0 ) {
		    			nowPlaying = activity.getString(R.string.no_track);
		    		} else {
		    			if ( activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped ) {
		    				if ( activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track)) ) {
			    				nowPlaying = "";
		    				}
		    			}
		    		}
		    		activity.setNowPlayingText(nowPlaying);
				} else if ( "com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action) ) {
					// currently nothing required for this
				} else if ( "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action) ) {
					final String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
					// A null message leaves the current now-playing text unchanged.
					if ( message != null ) {
						activity.setNowPlayingText(message);
					}
		    	}
	    	}
	    }

	}
