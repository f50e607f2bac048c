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
				final PlayerState playerState = PlayerState
						.valueOf(playerStateString);
				switch (playerState) {
				case Preparing:
					if (this.owner.playerService != null)
						this.owner.setNowPlayingText(this.owner.playerService.getNowPlayingText());
					Audio111385.access$3900(this.owner, true);
					Audio111385.access$6100(this.owner);
					if (this.owner.seekBar != null)
						this.owner.seekBar.setProgress(0);
					this.owner.setElapsedTimeText("0:00");
					break;
				case Paused:
					Audio111385.access$3900(this.owner, false);
					Audio111385.access$6800(this.owner);
					break;
				case Playing:
					Audio111385.access$3300();
					this.owner.refreshNowPlaying();
					Audio111385.access$3900(this.owner, true);
					Audio111385.access$6100(this.owner);
					break;
				case Stopped:
					Audio111385.access$6500(this.owner);
					Audio111385.access$3900(this.owner, false);
					Audio111385.access$6100(this.owner);
					if (this.owner.nowPlayingText != null
							&& !this.owner.nowPlayingText.equals(this.owner
									.getString(R.string.no_track))) {
						this.owner.setNowPlayingText("");
					}
					break;
				default:
					break;
				}
				BaseAdapter adapter = (BaseAdapter) this.owner
						.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED"
					.equals(action)) {
				int seekTime = 0;
				if (this.owner.seekBar != null) {
					seekTime = intent
							.getIntExtra(
									"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION",
									0);
					this.owner.seekBar.setProgress(seekTime);
					this.owner.setElapsedTimeText(Audio111385.access$3000(seekTime));
				} else {
					Audio111385.access$4000();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				Audio111385.access$4400();
				String value = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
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
					this.owner.setNowPlayingText(errorMessage);
				}
			}
		}
	}
}
