/*
 * Turns playback broadcasts into updates on the Audio111353 screen passed to the constructor, but
 * only while isPlaylistPlaying() is true; otherwise every broadcast is ignored. The action string
 * picks the branch. State changes set the buttons, the progress ticker and the title, then refresh
 * the list adapter. Position changes move the seek bar and the time label, and now-playing text
 * and error broadcasts set the title.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receives playback broadcasts and updates the UI accordingly.
 *
 */
public class Audio111353$AudioServiceReceiver extends BroadcastReceiver {

	final Audio111353 activity;

	public Audio111353$AudioServiceReceiver(Audio111353 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (activity.isPlaylistPlaying() == true) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String playState = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

				// Enum.valueOf throws NullPointerException when the STATE extra is missing and
				// IllegalArgumentException when it names no PlayerState constant.
				switch (PlayerState.valueOf(playState)) {
				case Playing:
					// Stops the ticker that the Paused case starts, then redraws the playback UI
					// for the current track.
					activity.stopProgressTicker();
					activity.refreshPlaybackUi();

					activity.updatePlayButtons(true);
					activity.updateModeIndicators();
					break;

				case Stopped:
					activity.resetProgress();
					activity.updatePlayButtons(false);
					activity.updateModeIndicators();

					// After a stop the title is blanked unless the status text already shows the
					// no-track message, so that message stays visible.
					if (activity.statusText != null) {
						if (activity.statusText.equals(activity
								.getString(R.string.no_track)) == false) {
							activity.setTrackTitle("");
						}
					}
					break;

				case Paused:
					activity.updatePlayButtons(false);
					activity.startProgressTicker();
					break;

				// A new track starts: the title comes from the service when it is bound, and the
				// bar and time go back to zero.
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService
								.getNowPlayingText());
					}

					activity.updatePlayButtons(true);
					activity.updateModeIndicators();

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setTimeCurrent("0:00");
					break;
				}

				// Runs after every state branch, so the list rows redraw to match the new state;
				// the cast fails if the adapter isn't a BaseAdapter.
				BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();

				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				// With a seek bar, SEEK_POSITION (default 0) drives both the bar and the formatted
				// time; without one, the full UI refresh is used instead.
				if (activity.seekBar != null) {
					int position = intent
							.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setTimeCurrent(TimeFormatter
							.format(position));
				} else {
					activity.refreshPlaybackUi();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlaying = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");

				// Missing or empty text falls back to the no-track string. Otherwise, if the
				// service reports Stopped and the status text isn't the no-track message, the
				// title is blanked, as in the Stopped case.
				if (nowPlaying == null || nowPlaying.length() == 0) {
					nowPlaying = activity.getString(R.string.no_track);
				} else if (activity.audioService != null) {
					if (activity.audioService.getState() == PlayerState.Stopped) {
						if (activity.statusText != null) {
							if (activity.statusText.equals(activity
									.getString(R.string.no_track)) == false) {
								nowPlaying = "";
							}
						}
					}
				}

				activity.setTrackTitle(nowPlaying);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do when the track changes.
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String error = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");

				// A missing error message leaves the current title unchanged.
				if (error != null) {
					activity.setTrackTitle(error);
				}
			}
		}
	}
}
