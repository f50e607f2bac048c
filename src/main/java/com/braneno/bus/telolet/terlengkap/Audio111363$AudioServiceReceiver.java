/*
 * Turns audio-service broadcasts into UI updates on the fragment. State changes drive the
 * play/pause buttons, mode indicators, seek bar and now-playing text, and then refresh the list
 * adapter. Position events move the seek bar, text events set the now-playing caption, and error
 * events show the message. All events are ignored while the fragment is not bound to the service.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111363$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111363 fragment;

	public Audio111363$AudioServiceReceiver(Audio111363 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// While unbound, every event is dropped.
		if (this.fragment.isAudioServiceBound()) {
			// State changed event
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				// The player type is read but its value is not used.
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// valueOf throws if the extra is null or not a PlayerState name, so senders must
				// always include it.
				PlayerState playerState = PlayerState.valueOf(playerStateString);

				switch (playerState) {
					case Preparing:
						if (this.fragment.audioService != null) {
							String trackTitle = this.fragment.audioService.getNowPlayingText();
							this.fragment.setNowPlayingText(trackTitle);
						}
						this.fragment.updatePlayPauseButtons(true);
						this.fragment.updateModeIndicators();
						if (this.fragment.seekBar != null)
							this.fragment.seekBar.setProgress(0);
						// Preparing sets the position display back to the start.
						this.fragment.setPositionText("0:00");
						break;
					case Playing:
						this.fragment.stopProgressTicker();
						this.fragment.refreshNowPlaying();
						this.fragment.updatePlayPauseButtons(true);
						this.fragment.updateModeIndicators();
						break;
					case Paused:
						this.fragment.updatePlayPauseButtons(false);
						// The progress ticker is started when paused and stopped when playing.
						this.fragment.startProgressTicker();
						break;
					case Stopped:
						this.fragment.resetSeekBar();
						this.fragment.updatePlayPauseButtons(false);
						this.fragment.updateModeIndicators();

						// On stop, the caption is cleared unless it already shows the no-track
						// text.
						String currentNowPlaying = this.fragment.nowPlayingText;
						if (currentNowPlaying != null && !currentNowPlaying.equals(this.fragment.getString(R.string.no_track)))
							this.fragment.setNowPlayingText("");
						break;
				}
				BaseAdapter listViewAdapter = (BaseAdapter)this.fragment.getListAdapter();
				if (listViewAdapter != null)
					listViewAdapter.notifyDataSetChanged();
			}

			// Position changed event
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.fragment.seekBar != null) {
					int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					this.fragment.seekBar.setProgress(position);
					this.fragment.setPositionText(TimeFormatter.format(position));
				}
				else {
					this.fragment.refreshNowPlaying();
				}
			}

			// Now playing text changed event
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// If no track is queued for playback, show the default text instead
				if (nowPlayingText == null || nowPlayingText.length() == 0)
					nowPlayingText = this.fragment.getString(R.string.no_track);
				else if (this.fragment.audioService != null && this.fragment.audioService.getState() == PlayerState.Stopped
						&& this.fragment.nowPlayingText != null && !this.fragment.nowPlayingText.equals(this.fragment.getString(R.string.no_track)))
						nowPlayingText = "";
				this.fragment.setNowPlayingText(nowPlayingText);
			}

			// Track changed event
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// Do nothing...
			}

			// Error (player error or other error)
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (message != null)
					this.fragment.setNowPlayingText(message);
			}
		}
	}
}
