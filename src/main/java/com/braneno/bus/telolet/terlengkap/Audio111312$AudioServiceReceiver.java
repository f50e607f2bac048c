/*
 * Keeps the playback screen in step with the audio service's broadcasts. State changes drive the
 * play and pause buttons, the time blink and the seek bar, position updates move the seek bar and
 * time text, and text changes or errors set the track title. Every message is ignored unless the
 * activity reports that it is playing the playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111312$AudioServiceReceiver extends BroadcastReceiver {

        final Audio111312 activity;
        
		public Audio111312$AudioServiceReceiver(Audio111312 activity) {
			this.activity = activity;
		}
			
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            
            // This check comes first, so messages that arrive while the playlist is not playing
            // leave the screen untouched.
            if (!activity.isPlayingPlaylist()) {
            	//Messages are only handled while the playlist is playing
            	return;
            }
            
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            	//The state of the current track has changed.
            	String stateStr = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            	int playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            	
            	// The state arrives as the name of a PlayerState constant and is turned back into
            	// the enum here.
            	switch (PlayerState.valueOf(stateStr)) {
            		// A new track is starting, so the title is refreshed from the service when one
            		// is bound, and the bar and clock restart at zero.
            		case Preparing:
            			if (activity.audioService != null) {
            				activity.setTrackTitle(activity.audioService.getNowPlayingText());
            			}
            			activity.updatePlayPauseButtons(true); 
            			activity.stopTimeBlink();
            			if (activity.seekBar != null)
            				activity.seekBar.setProgress(0);
            			//Display zero value for song in current time textview
            			activity.setCurrentTime("0:00");
            			break;
            		case Stopped:
            			activity.resetSeekBar();
            			activity.updatePlayPauseButtons(false);
            			activity.stopTimeBlink();
            			// The title is cleared on stop unless the status text already equals the
            			// no_track string, so that text is kept.
            			if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
            				activity.setTrackTitle("");
            			break;
            		case Playing:
            			activity.updateSeekBar();
            			activity.updatePlayPauseButtons(true);
            			activity.stopTimeBlink();
            			break;
            		// Paused is the only state that starts the time blink; every other handled
            		// state stops it.
            		case Paused:
            			activity.updatePlayPauseButtons(false);
                    	activity.startTimeBlink();
            			break;
            		default:
            			break;
            	}
            	
            	// Runs after any state change, so the list rows redraw with the new player state.
            	BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            	if (adapter != null)
            		adapter.notifyDataSetChanged();
            	
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            	if (activity.seekBar != null) { 
            		// The same integer sets the seek bar progress and, through TimeFormatter, the
            		// shown time, so both share one unit.
            		final int decimalLoopingSecondsPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(decimalLoopingSecondsPosition);
                    activity.setCurrentTime(TimeFormatter.format(decimalLoopingSecondsPosition));
            	} else {
            		activity.updateSeekBar();
            	}
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            	String title;
            	title = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            	// An empty or missing text shows the no_track string. Non-empty text is blanked
            	// while the service is stopped, unless the status text already equals no_track.
            	if (title == null || title.length() == 0) {
            		title = activity.getString(R.string.no_track);
            	} else {
                   if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped 
                        && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                	  title = "";
                   }
            	}
            	activity.setTrackTitle(title); 
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            	//No action needed when the track changes
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            	String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            	// A missing message leaves the current title as it is.
            	if (errorMessage != null)
            		activity.setTrackTitle(errorMessage);
            }
        }
	}
