/*
 * Turns the audio service's state, position, now-playing text and error broadcasts into updates of
 * the owning Audio111379 screen: play/pause buttons, mode indicators, seek bar, elapsed time,
 * track title and list rows. Every broadcast is ignored unless activity.isPlayingPlaylist()
 * returns true.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/** BroadcastReceiver to respond to notifications from the Audio Service */
public class Audio111379$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111379 activity;

	public Audio111379$AudioServiceReceiver(Audio111379 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity.isPlayingPlaylist()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// The STATE extra must name a PlayerState constant; a missing or unknown value
				// makes valueOf throw.
				switch (PlayerState.valueOf(state)) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.updateModeIndicators();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeCurrent("0:00");
					break;
				case Playing:
					// Playing stops the playback timer and Paused starts it, so the timer runs
					// across pauses, not during playback.
					activity.stopPlaybackTimer();
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.updateModeIndicators();
					break;
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.updateModeIndicators();
					// The title is cleared only when it is not already the no-track text, so that
					// text stays visible after a stop.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity
									.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startPlaybackTimer();
					break;
				default:
					break;
				}
				// Rows are redrawn after every state change so the list is rebuilt against the new
				// player state.
				BaseAdapter adapter = (BaseAdapter) activity
						.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
					.equals(action)) {
				if (activity.seekBar != null) {
					// The same position value drives both the bar and the time label; without a
					// seek bar the activity refreshes it through updateSeekBar instead.
					int seekPosition = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setTimeCurrent(TimeFormatter.format(seekPosition));
				} else {
					activity.updateSeekBar();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String text = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Empty text shows the no-track string; while the player is stopped and the title
				// is not already that string, the text is blanked, matching the Stopped case
				// above.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped
						&& activity.statusText != null
						&& !activity.statusText.equals(activity
								.getString(R.string.no_track))) {
					text = "";
				}
				activity.setTrackTitle(text);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED"
					.equals(action)) {
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String errorMessage = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	};
}
