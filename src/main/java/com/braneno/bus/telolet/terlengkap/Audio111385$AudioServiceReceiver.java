/*
 * Updates the owner screen's player controls from player-service broadcasts, and ignores them all
 * while the owner reports that the service is not bound. STATE_CHANGED maps the new player state
 * to play/pause buttons, mode indicators, the seek bar and the progress ticker, then refreshes the
 * list adapter. POSITION_CHANGED moves the seek bar and the elapsed-time label.
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the now-playing text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111385$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111385 owner;

	public Audio111385$AudioServiceReceiver(Audio111385 owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
		if (this.owner.isServiceBound()) {

			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED"
					.equals(action)) {
				final String playerStateString = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
						0);
				// A missing or unrecognised STATE string makes valueOf throw instead of reaching
				// the default case.
				final PlayerState playerState = PlayerState
						.valueOf(playerStateString);
				switch (playerState) {
				// Preparing resets the seek bar and elapsed time to zero before playback starts.
				case Preparing:
					if (this.owner.playerService != null)
						this.owner.setNowPlayingText(this.owner.playerService.getNowPlayingText());
					this.owner.updatePlayPauseButtons(true);
					this.owner.updateModeIndicators();
					if (this.owner.seekBar != null)
						this.owner.seekBar.setProgress(0);
					this.owner.setTimeCurrent("0:00");
					break;
				case Paused:
					this.owner.updatePlayPauseButtons(false);
					this.owner.startProgressTicker();
					break;
				case Playing:
					this.owner.stopProgressTicker();
					this.owner.refreshNowPlaying();
					this.owner.updatePlayPauseButtons(true);
					this.owner.updateModeIndicators();
					break;
				case Stopped:
					this.owner.resetSeekBar();
					this.owner.updatePlayPauseButtons(false);
					this.owner.updateModeIndicators();
					// On Stopped the text is blanked unless it already shows the no-track string.
					if (this.owner.nowPlayingText != null
							&& !this.owner.nowPlayingText.equals(this.owner
									.getString(R.string.no_track))) {
						this.owner.setNowPlayingText("");
					}
					break;
				default:
					break;
				}
				// The adapter is refreshed after every state change so list rows can reflect the
				// new state.
				BaseAdapter adapter = (BaseAdapter) this.owner
						.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
					.equals(action)) {
				int seekTime = 0;
				// Without a seek bar the position is not shown, and the now-playing display is
				// refreshed instead.
				if (this.owner.seekBar != null) {
					seekTime = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION",
									0);
					this.owner.seekBar.setProgress(seekTime);
					this.owner.setTimeCurrent(TimeFormatter.format(seekTime));
				} else {
					this.owner.refreshNowPlaying();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String value = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Missing or empty text is shown as the no-track string; non-empty text is blanked
				// while the player is Stopped, unless the current text is already the no-track
				// string.
				if (value == null || value.length() == 0) {
					value = this.owner.getString(R.string.no_track);
				} else {
					if (this.owner.playerService != null &&
							this.owner.playerService.getState() == PlayerState.Stopped &&
							this.owner.nowPlayingText != null &&
							!this.owner.nowPlayingText.equals(this.owner
									.getString(R.string.no_track)))
						value = "";
				}
				this.owner.setNowPlayingText(value);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED"
					.equals(action)) {
				;
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR"
					.equals(action)) {
				final String errorMessage = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (errorMessage != null) {
					// A broadcast with no message leaves the current text unchanged.
					this.owner.setNowPlayingText(errorMessage);
				}
			}
		}
	}
}
