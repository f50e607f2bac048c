/*
 * Passes the player service's broadcasts on to the owning Audio111335 screen. Each action updates
 * the play/pause state, seek bar, elapsed time or now-playing title through the owner's methods.
 * Every broadcast is dropped unless the owner reports the service as bound. After each state
 * change, the owner's list adapter is told its data changed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public
class Audio111335$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111335 owner;

	public
	Audio111335$AudioServiceReceiver(final Audio111335 owner) {
		this.owner = owner;
	}

	@Override
	public
	void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();

		if (this.owner.isServiceBound()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String s = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// The STATE extra must be the exact name of a PlayerState constant, because
				// valueOf rejects anything else.
				switch(PlayerState.valueOf(s)) {
					// A track being prepared resets the seek bar to 0 and the time label to "0:00"
					// before any position broadcast arrives.
					case Preparing:
						if (this.owner.service != null)
							this.owner.setNowPlayingText(this.owner.service.getNowPlayingText());
						this.owner.setPlayingState(true);
						this.owner.updateModeIndicators();
						if (this.owner.seekBar != null) {
							this.owner.seekBar.setProgress(0);
						}
						this.owner.showTime("0:00");
						break;

					case Stopped:
						// Blank the title when playback stops, unless it shows "no track".
						this.owner.stopPositionUpdates();
						this.owner.setPlayingState(false);
						this.owner.updateModeIndicators();
						if (this.owner.nowPlayingText != null
								&& this.owner.nowPlayingText.equals(this.owner.getString(R.string.no_track)) == false) {
							this.owner.setNowPlayingText("");
						}
						break;

					case Playing:
						this.owner.stopProgressTicker();
						this.owner.updateNowPlayingDuration();
						this.owner.setPlayingState(true);
						this.owner.updateModeIndicators();
						break;

					// Unlike the other states, pausing leaves the mode indicators untouched and
					// only shows the position where playback stopped.
					case Paused:
						this.owner.setPlayingState(false);
						this.owner.showPausedPosition();
						break;

				default: break;
				}

				// The adapter is cast to BaseAdapter, so the owner's list adapter must extend it
				// for this refresh to work.
				final BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// With no seek bar, a position update falls back to refreshing the duration
				// display, and the position extra is not read.
				if (this.owner.seekBar != null) {
					final int pos = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					this.owner.seekBar.setProgress(pos);
					this.owner.showTime(TimeFormatter.format(pos));
				} else {
					this.owner.updateNowPlayingDuration();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String s = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the "no track" string. A non-empty text is
				// blanked while the service is stopped, unless the title already reads "no track",
				// which matches the title clearing in the Stopped branch.
				if (s != null && s.length() != 0) {
					// Block out non-empty value while stopped.
					if (this.owner.service != null
							&& this.owner.service.getState() == PlayerState.Stopped
							&& this.owner.nowPlayingText != null
							&& !this.owner.nowPlayingText.equals(this.owner.getString(R.string.no_track))) {
						s = "";
					}
				} else {
					s = this.owner.getString(R.string.no_track);
				}

				this.owner.setNowPlayingText(s);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do.
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String s = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// An error broadcast with no message leaves the current title as it is.
				if (s != null) {
					this.owner.setNowPlayingText(s);
				}
			}
		}

	}
}
