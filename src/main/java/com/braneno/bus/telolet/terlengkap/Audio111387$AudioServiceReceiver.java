/*
 * Updates an Audio111387 activity's player controls from audio service broadcasts: play state
 * changes, seek position updates, now-playing text and error messages. Each broadcast is dropped
 * unless the activity reports that it is playing a playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111387$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111387 activity;

	public Audio111387$AudioServiceReceiver(Audio111387 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The check comes before any extra is read, so broadcasts about other playback leave this
		// activity's controls untouched.
		if (!activity.isPlayingPlaylist()) {
			return;
		}
		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
			// The player type is read, but its value is discarded.
			intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			// The STATE extra must name a PlayerState constant; a null or unknown name makes
			// valueOf throw.
			PlayerState state = PlayerState.valueOf(stateName);
			switch (state) {
			case Preparing:
				if (activity.audioService != null) {
					activity.setTrackTitle(activity.audioService
							.getNowPlayingText());
				}
				activity.updatePlayPauseButtons(true);
				activity.updateModeIndicators();
				// For a track being prepared, the bar and the elapsed time restart at zero.
				if (activity.seekBar != null) {
					activity.seekBar.setProgress(0);
				}
				activity.setCurrentTime("0:00");
				break;
			case Stopped:
				activity.resetSeekBar();
				activity.updatePlayPauseButtons(false);
				activity.updateModeIndicators();
				// The title is cleared only when statusText does not equal the no_track string,
				// which leaves that placeholder in place.
				if (activity.statusText != null
						&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
					// Reset track title
					activity.setTrackTitle("");
				}
				break;
			case Playing:
				activity.stopBlinking();
				activity.updateSeekBar();
				activity.updatePlayPauseButtons(true);
				activity.updateModeIndicators();
				break;
			case Paused:
				activity.updatePlayPauseButtons(false);
				activity.startBlinking();
				break;
			default:
				break;
			}
			// The list is redrawn after every state change so that its rows show the new state.
			// The cast requires a BaseAdapter.
			BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
			// With a seek bar, the position from the extra is shown directly; without one,
			// updateSeekBar is asked to refresh instead.
			if (activity.seekBar != null) {
				int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(seekPosition);
				activity.setCurrentTime(TimeFormatter.format(seekPosition));
			} else {
				activity.updateSeekBar();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			// Empty or missing text falls back to the no_track string, which is shown as it is.
			if (text == null || text.length() == 0) {
				text = activity.getString(R.string.no_track);
			} else {
				// Non-empty text is blanked when the service is Stopped, unless statusText already
				// equals the no_track string.
				if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped) {
					if (activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						// Blank title if player is stopped
						text = "";
					}
				}
			}
			activity
					.setTrackTitle(text);
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
			// Nothing to do for a track change
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
			String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
			if (message != null) {
				activity.setTrackTitle(message);
			}
		}
	}

}
