package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111318$AudioServiceReceiver extends BroadcastReceiver {

	/** The Activity that instantiated this Broadcast Receiver. */
	final Audio111318 activity;

	/**
	 * Instantiates a new audio service receiver class, with the activity
	 * instantiating this object.
	 * 
	 * @param activity
	 *            The {@link Audio111318} activity instantiating this object.
	 */
	public Audio111318$AudioServiceReceiver(Audio111318 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Every broadcast is ignored while the activity is not bound to the audio service, so
		// nothing below runs against a stale UI.
		if (activity.isBound() == false)
			return;

		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
			intent.getIntExtra(
					"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			// The state extra must be the exact name of a PlayerState constant; a missing or
			// unknown name makes valueOf throw instead of reaching the default case.
			switch (PlayerState.valueOf(state)) {
				case Preparing:
					// Show the new track and reset the progress bar.

					if (activity.audioService != null) {
						activity.setNowPlayingText(activity.audioService
								.getNowPlayingText());
					}
					// Update the player display and progress bar.

					activity.updatePlayPauseButton(true);
					activity.updateModeIndicators();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					// Keeps the text in step with the seek bar that was just reset to 0.
					activity.setProgressText("0:00");
					break;
				case Playing:
					// Update the UI elements and player display.

					activity.stopProgressTicker();
					activity.updateControls();
					activity.updatePlayPauseButton(true);
					activity.updateModeIndicators();
					break;
				case Stopped:
					// Update the UI elements and player display.

					activity.clearPlaybackProgress();
					activity.updatePlayPauseButton(false);
					activity.updateModeIndicators();

					// Clear the now-playing text unless it shows the
					// no-track message.
					if (activity.nowPlayingText != null &&
							!activity.nowPlayingText.equals(activity
									.getString(R.string.no_track))) {
						activity.setNowPlayingText("");
					}
					break;
				case Paused:
					// Update the player display and progress bar.

					activity.updatePlayPauseButton(false);
					activity.showPausedPosition();
					break;
				default:
					break;
			}
			// Runs after every state change; assumes the list adapter is a BaseAdapter.
			BaseAdapter adapter = (BaseAdapter) activity
					.getListAdapter();
			if (adapter != null) {
				// Force a redraw of the currently-displayed track in the list.

				adapter.notifyDataSetChanged();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
				.equals(action)) {
			if (activity.seekBar != null) {
				int seekPos = intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);

				activity.seekBar.setProgress(seekPos);
				activity.setProgressText(TimeFormatter.format(seekPos));
			} else {
				// No progress bar to update.

				activity.updateControls();
			}
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
				.equals(action)) {
			// Set the contents of the now-playing text.

			String text = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			// Null or empty text becomes the no-track message, so the stopped check below applies
			// only to real text.
			if (text == null || text.length() == 0) {
				text = activity.getString(R.string.no_track);
			} else if (activity.audioService != null
					&& activity.audioService.getState() == PlayerState.Stopped) {
				// Clear the text while stopped unless it shows the no-track
				// message.

				if (activity.nowPlayingText != null &&
						!activity.nowPlayingText
								.equals(activity
										.getString(R.string.no_track))) {
					// While stopped, incoming text is blanked unless the current text is the
					// no-track message or null.
					text = "";
				}
			}

			activity.setNowPlayingText(text);
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {

			// Show the error message as the now-playing text.

			String em = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
			// A null message leaves the current now-playing text as it is.
			if (em != null) {
				activity.setNowPlayingText(em);
			}
		}
	}

}
