/*
 * Mirrors audio service broadcasts into the Audio111355 activity: play and pause flags, mode
 * indicators, seek bar, elapsed time and now-playing text. Every broadcast is ignored while the
 * activity reports that its service is not bound. State-change broadcasts are dispatched on the
 * player state name, and then the list adapter is told to redraw.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Broadcast receiver for updating activity based on state
 * 
 */
public class Audio111355$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111355 activity;

	/**
	 * @param activity
	 */
	public Audio111355$AudioServiceReceiver(Audio111355 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This bound check guards every action, so broadcasts that arrive after unbinding change
		// nothing.
		if (activity.isAudioServiceBound()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// valueOf throws if the state extra is missing or is not the exact name of a
				// PlayerState constant, so senders must put the enum name.
				PlayerState state = PlayerState.valueOf(stateName);
				switch (state) {
				case Stopped:
					activity.onPlaybackStopped();
					activity.setPlaying(false);
					activity.updateModeIndicators();

					// The text is cleared unless it is null or already the no-track placeholder,
					// so a shown placeholder survives a stop.
					if (activity.nowPlayingText != null
							&& !activity.nowPlayingText.equals(activity
									.getString(R.string.no_track))) {
						activity.setNowPlayingText("");
					}
					break;
				case Preparing:
				if (activity.audioService != null){activity.setNowPlayingText(activity.audioService.getNowPlayingText());}
				activity.setPlaying(true);
			    activity.updateModeIndicators();			    	
				// Preparing resets the seek bar and the time to zero before the new track reports
				// any position.
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
				}				
				activity.setTimeText("0:00");
				
				break;
				case Playing:
					activity.stopProgressTicker();
					activity.refreshNowPlaying();
					
					activity.setPlaying(true);
			        activity.updateModeIndicators();
				
				break;
				case Paused:
					activity.setPlaying(false);
					activity.onPlaybackPaused();
					break;
				default:
					break;
				}

				// This runs after every state, including unhandled ones, so list rows can show the
				// new state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setTimeText(TimeFormatter
							.format(position));
				} else {
					// Without a seek bar, a position update falls back to a full now-playing
					// refresh.
					activity.refreshNowPlaying();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = null;
				text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Missing or empty text shows the placeholder; otherwise a stopped service with a
				// real title already shown blanks the text instead.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null) {
					if (activity.audioService.getState() == PlayerState.Stopped
							&& activity.nowPlayingText != null
							&& !activity.nowPlayingText.equals(activity
									.getString(R.string.no_track))) {
						text = "";
					}
				}
				activity.setNowPlayingText(text);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// nothing to update when the track changes
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String errorMessage = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A missing error message leaves the current text unchanged.
				if (errorMessage != null) {
					activity.setNowPlayingText(errorMessage);
				}
			}
		}
	}

}
