/*
 * Turns audio-service broadcasts into screen updates on the activity. The intent action picks the
 * branch. State changes set the play button, mode indicators, seek bar and now-playing label, then
 * redraw the list. Position changes move the seek bar and time label. Text changes choose what the
 * label shows, and errors put their message there. All shared state lives in the activity's
 * fields, which this receiver reads and writes directly.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111360$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111360 activity;

	public Audio111360$AudioServiceReceiver(Audio111360 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts that arrive while the activity reports the service as unbound are dropped
		// entirely.
		if (this.activity.isAudioServiceBound()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

				// valueOf needs an exact enum constant name, so a missing or unknown state extra
				// throws here instead of reaching the default branch.
				PlayerState state = PlayerState.valueOf(stateString);
				switch (state) {
					// Preparing resets the progress display to the start, with the bar at 0 and
					// the label at 0:00.
					case Preparing:
						if (this.activity.audioService != null) {
							this.activity.setNowPlayingText(this.activity.audioService.getNowPlayingText());
						}

						this.activity.updatePlayButton(true);
						this.activity.updateModeIndicators();
						if (this.activity.seekBar != null) {
							this.activity.seekBar.setProgress(0);
						}
						this.activity.setCurrentTime("0:00");
						break;

					case Playing:
						this.activity.stopProgressTicker();
						this.activity.updateSeekBar();

						this.activity.updatePlayButton(true);
						this.activity.updateModeIndicators();
						break;

					case Stopped:
						this.activity.stopPositionUpdates();

						this.activity.updatePlayButton(false);
						this.activity.updateModeIndicators();

						// On stop, the label is blanked unless it already shows the no-track
						// string, so that placeholder survives a stop.
						if (this.activity.nowPlayingText != null &&
								!this.activity.nowPlayingText.equals(
										this.activity.getString(R.string.no_track))) {
							this.activity.setNowPlayingText("");
						}
						break;

					case Paused:
						this.activity.updatePlayButton(false);
						this.activity.showPausedState();
						break;

					default:
						break;
				}
				// The list is redrawn after every state change. A null adapter, meaning no list
				// has been set yet, is skipped.
				BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.activity.seekBar != null) {
					int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime(TimeFormatter.format(position));
				} else {
					// Without a seek bar the position extra is ignored and updateSeekBar is called
					// instead.
					this.activity.updateSeekBar();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = null;

				text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the no-track string. Otherwise, a stopped
				// service with real text in the label gets an empty label, the same rule the
				// Stopped branch applies.
				if (text == null || text.length() == 0) {
					text = this.activity.getString(R.string.no_track);
				} else if (this.activity.audioService != null &&
						this.activity.audioService.getState() == PlayerState.Stopped &&
						this.activity.nowPlayingText != null &&
						!this.activity.nowPlayingText.equals(this.activity.getString(R.string.no_track))) {
					text = "";
				}

				this.activity.setNowPlayingText(text);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (msg != null) {
					this.activity.setNowPlayingText(msg);
				}
			}
		}
	}
}
