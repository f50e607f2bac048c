package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Handle broadcasts sent by the audio service
 */
public class Audio111393$AudioServiceReceiver extends BroadcastReceiver {
	
	final Audio111393 activity;

	public Audio111393$AudioServiceReceiver(Audio111393 audio) {
		super();
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		String action = intent.getAction();
		
		// Every broadcast is ignored while the service is unbound, so updates sent before binding
		// are dropped.
		if (!activity.isServiceBound())
			return;
		
		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			// adjust the GUI and status bar based on what the audio player is doing
			String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
			intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			// valueOf throws if the state extra is missing or names no PlayerState constant.
			PlayerState s = PlayerState.valueOf(stateName);
			switch (s) {
			case Preparing:
				// show the now-playing text of the track being prepared
				if (activity.audioService != null) {
					activity.setStatusText(activity.audioService.getNowPlayingText());
				}
				activity.setPlaying(true);
				activity.updateModeIndicators();
				if (activity.seekBar != null)
					activity.seekBar.setProgress(0);
				activity.setTimeText("0:00");
				break;
			case Stopped:
				activity.onPlaybackStopped();
				activity.setPlaying(false);
				activity.updateModeIndicators();
				
				// clear the status text unless it shows the no-track message
				if ((activity.statusText != null) && !activity.statusText.equals(activity.getString(R.string.no_track)))
					activity.setStatusText("");
				break;
			case Playing:
				activity.stopProgressTicker();
				activity.syncWithPlayer();
				activity.setPlaying(true);
				activity.updateModeIndicators();
				break;
			case Paused:
				activity.setPlaying(false);
				activity.onPlaybackPaused();					
				break;
			}
			
			// Runs after every state change, so list rows are redrawn to match the new state.
			BaseAdapter listAdapter = ((BaseAdapter)activity.getListAdapter());
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
			// adjust seekbar to indicate where user is in audio playback
			if (activity.seekBar != null) {
				// A missing position defaults to 0, which moves the bar and time text back to the
				// start.
				int pos = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(pos);
				activity.setTimeText(TimeFormatter.format(pos));
			}
			else
				activity.syncWithPlayer();
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// update the status bar and display the "Now Playing" button		

			String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			
	        // A missing or empty text shows the no-track message. Otherwise, while the player is
	        // stopped, the text is blanked unless the no-track message is showing, matching the
	        // Stopped case above.
	        if ((text == null) || (text.length() == 0))
	        	text = activity.getString(R.string.no_track);
			else {
				// don't update the status bar
				if ((activity.audioService != null) && 
						(activity.audioService.getState() == PlayerState.Stopped) &&
						(activity.statusText != null) &&
						!activity.statusText.equals(activity.getString(R.string.no_track)))
					text = "";
			}
			activity.setStatusText(text);
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
		}
	    else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
	        // display Error message in the status bar
	        String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
	        // A null error message leaves the current status text unchanged.
	        if (text != null)
	        	activity.setStatusText(text);
		}
	};
}
