/*
 * Updates the owning activity's controls, track text, seek bar and list when player broadcasts
 * arrive. Every broadcast is ignored until the activity reports its player ready. A state change
 * is mapped to a PlayerState, each state drives a fixed set of UI calls, and then the list adapter
 * is told its data changed. Position, now-playing text and error broadcasts each update one part
 * of the screen, and track changes do nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111352$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose fields and methods every branch reads and updates; it is set once in the
	 * constructor.
	 */
	final Audio111352 activity;

	public Audio111352$AudioServiceReceiver(Audio111352 audioActivity) {
		super();
		activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent i) {
		final String action = i.getAction();

		if (activity.isPlayerReady()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// valueOf needs the extra to match a PlayerState constant name exactly.
				PlayerState state = PlayerState.valueOf(stateName);
				switch(state) {
					case Playing:
						// The progress ticker is stopped here on Playing and started on Paused, so
						// across these two states it runs only while playback is paused.
						activity.stopProgressTicker();
						activity.updateTrackInfo();
						activity.updatePlayPauseButtons(true);
						activity.updateModeIndicators();
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startProgressTicker();
						break;

					// Preparing resets the seek bar and position label to zero for the coming
					// track, and copies the service's now-playing text only when the service
					// reference is present.
					case Preparing:
						if (activity.audioService != null) {
							activity.setNowPlayingText(activity.audioService.getNowPlayingText());
						}
						activity.updatePlayPauseButtons(true);
						activity.updateModeIndicators();
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setPositionText("0:00");
						break;

					case Stopped:
						activity.clearNotification();
						activity.updatePlayPauseButtons(false);
						activity.updateModeIndicators();
						// The text is blanked only if it is set and is not already the no-track
						// string, so a no-track message stays visible after a stop.
						if (activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
							activity.setNowPlayingText("");
						}
						break;
				}

				// Refresh the list so that it reflects the new player state
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int seekPosition = i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					// One value sets both the seek bar progress and, through TimeFormatter, the
					// position label; with no seek bar the full track info is refreshed instead.
					activity.seekBar.setProgress(seekPosition);
					activity.setPositionText(TimeFormatter.format(seekPosition));
				}
				else {
					activity.updateTrackInfo();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A missing or empty text falls back to the no-track string; otherwise a stopped
				// player shows a blank rather than a stale track name, unless the current text is
				// already no-track.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null) {
					// Don't show the previous track name once the player
					// has stopped.
					if (activity.audioService.getState() == PlayerState.Stopped && activity.nowPlayingText != null
							&& !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				}
				activity.setNowPlayingText(nowPlayingText);
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to update
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String message = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A missing error message leaves the current text unchanged.
				if (message != null) {
					activity.setNowPlayingText(message);
				}
			}
		}
	}
}
