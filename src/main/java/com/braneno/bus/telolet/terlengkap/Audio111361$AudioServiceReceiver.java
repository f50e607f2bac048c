/*
 * Keeps the host player screen in step with audio service broadcasts: player state changes update
 * the play and pause buttons, seek bar, progress ticker and playlist rows, position updates move
 * the seek bar and time label, and text or error broadcasts set the track title. Broadcasts are
 * ignored unless the host is playing a playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111361$AudioServiceReceiver extends BroadcastReceiver {

	final Audio111361 host;
    
	public Audio111361$AudioServiceReceiver(Audio111361 host) {
		super();
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		BaseAdapter playlistAdapter;

		if (this.host.isPlayingPlaylist()) {
			// The STATE extra must name a PlayerState constant; a missing or unknown value makes
			// valueOf throw.
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String newState = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra(
						"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

				switch (PlayerState.valueOf(newState)) {
				// On stop, the track title is blanked unless the status already shows the no-track
				// text.
				case Stopped:
					this.host.resetSeekBar();
					this.host.updatePlayPauseButtons(false);
					this.host.stopProgressTicker();
					if (this.host.statusText != null
							&& !this.host.statusText.equals(
									this.host.getString(R.string.no_track))) {
						this.host.setTrackTitle("");
					}
					break;

				case Paused:
					this.host.updatePlayPauseButtons(false);
					this.host.startProgressTicker();
					break;

				case Playing:
					this.host.updateSeekBar();
					this.host.updatePlayPauseButtons(true);
					this.host.stopProgressTicker();
					break;

				// Preparing a new track shows its text and resets the seek bar and time label to
				// zero before playback starts.
				case Preparing:
					if (this.host.audioService != null) {
						this.host.setTrackTitle(
								this.host.audioService.getNowPlayingText());
					}
					this.host.updatePlayPauseButtons(true);
					this.host.stopProgressTicker();
					if (this.host.seekBar != null) {
						this.host.seekBar.setProgress(0);
					}
					this.host.setCurrentTime("0:00");
					break;

				default:
					break;
				}

				// Refresh the playlist so its items show the new state
				playlistAdapter = (BaseAdapter) this.host.getListAdapter();
				if (playlistAdapter != null) {
					playlistAdapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.host.seekBar != null) {
					// The same position value drives both the seek bar and the formatted time
					// label.
					int position = intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					this.host.seekBar.setProgress(position);
					this.host.setCurrentTime(
							TimeFormatter.format(position));
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
					action)) {
				// Update the track text
				String text = intent.getStringExtra(
						"com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// An empty or missing text shows the no-track string; a non-empty text is blanked
				// while the service is stopped, unless the status already shows no track.
				if (text == null || text.length() == 0) {
					text = this.host.getString(R.string.no_track);
				} else {
					// While stopped, clear the text unless the status
					// already shows that there is no track
					if (this.host.audioService != null
							&& this.host.audioService.getState()
							== PlayerState.Stopped) {
						if (this.host.statusText != null
								&& !this.host.statusText.equals(
										this.host.getString(R.string.no_track))){
							text = "";
						}
					}
				}
				this.host.setTrackTitle(text);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (message != null) {
					this.host.setTrackTitle(message);
				}
			}
		}
	}
}
