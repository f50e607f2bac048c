/*
 * Mirrors audio service broadcasts onto the activity's screen, but only while the activity is in
 * the foreground. It dispatches on the intent action string and reads that action's extras. A
 * STATE_CHANGED broadcast carries a player state name, which is parsed and followed by an update
 * for that state; the list adapter is then told to redraw. Position, now-playing text and error
 * broadcasts each update one part of the display.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111311$AudioServiceReceiver extends BroadcastReceiver {

	final Audio111311 activity;

	public Audio111311$AudioServiceReceiver(Audio111311 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts that arrive while the activity is not in the foreground are dropped, not
		// queued, so the screen is only brought up to date by later broadcasts.
		if (activity.isInForeground()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String state = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				// The player type extra is read, but its value is discarded.
				intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws IllegalArgumentException for a name that is not an exact
				// constant, and NullPointerException when the extra is missing.
				PlayerState tempState = PlayerState.valueOf(state);
				switch (tempState) {
				case Preparing:
					if (activity.audioService != null) {
						String nowPlaying = activity.audioService
								.getNowPlayingText();
						activity.setNowPlayingText(nowPlaying);
					}
					activity.onStateChanged(true);
					activity.updateModeIndicators();
					// Preparing resets both the seek bar and the position text to zero before the
					// new track starts.
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setPositionText("0:00");
					break;
				case Paused:
					activity.onStateChanged(false);
					activity.showPausedState();
					break;
					
				case Stopped:
					activity.resetPosition();
					activity.onStateChanged(false);
					activity.updateModeIndicators();
					// Stopped clears the text unless it already shows the no-track string, so that
					// placeholder is kept.
					if (activity.nowPlayingText != null) {
						if (!activity.nowPlayingText
								.equals(activity
										.getString(R.string.no_track))) {
							activity.setNowPlayingText("");
						}
					}
					break;
				case Playing:
					activity.stopProgressTicker();
					activity.updateTrackInfo();
					activity.onStateChanged(true);
					activity.updateModeIndicators();
					break;
				default:
					break;
				}

				// Runs after every state change, whatever the state, so that list rows redraw; the
				// cast assumes the adapter is a BaseAdapter.
				BaseAdapter adapter = ((BaseAdapter) activity.getListAdapter());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
					.equals(action)) {
				if (activity.seekBar != null) {
					int position = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION",
									0);
					activity.seekBar.setProgress(position);
					activity.setPositionText(TimeFormatter.format(position));
				} else {
					// With no seek bar, the position value is ignored and the track info is
					// refreshed instead.
					activity.updateTrackInfo();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlaying = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Null or empty text becomes the no-track string. Otherwise, if the service
				// reports Stopped and the current text is not the no-track string, the incoming
				// text is replaced by an empty string.
				if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
					nowPlaying = activity
							.getString(R.string.no_track);
				} else {
					if (activity.audioService != null) {
						if ((activity.audioService.getState() == PlayerState.Stopped)
								&& (activity.nowPlayingText != null)) {
							if (!activity.nowPlayingText
									.equals(activity
											.getString(R.string.no_track))) {
								nowPlaying = "";
							}
						}
					}
				}

				activity.setNowPlayingText(nowPlaying);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED"
					.equals(action)) {
				// A track change needs no update here.
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String errorMessage = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A missing message leaves the current text unchanged.
				if (errorMessage != null) {
					activity.setNowPlayingText(errorMessage);
				}
			}
		}
	}

}
