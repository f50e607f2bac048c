/*
 * Turns the audio service's broadcasts into screen updates on the Audio111378 activity, and does
 * nothing while that activity is not active. A state change sets the playing flag, mode
 * indicators, seek bar and now-playing text, then redraws the list. A position change moves the
 * seek bar and its time label. A text change picks what the now-playing line shows, and an error
 * shows its message there.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Audio111378$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111378 audioActivity;

	public Audio111378$AudioServiceReceiver(Audio111378 activity) {
		super();
		audioActivity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String action = intent.getAction();

		// Every broadcast that arrives while the activity is inactive is dropped, so the screen
		// may be stale until it refreshes itself.
		if (audioActivity.isActive()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateString = 
						intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				// Enum.valueOf throws if the STATE extra is missing or not a PlayerState name, so
				// the sender must always include a valid name.
				PlayerState playerState =
						PlayerState.valueOf(playerStateString);

				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

				switch (playerState) {
				case Preparing:
					// The service may not be bound yet, so the text is only copied when it exists.
					if (audioActivity.audioService != null) {
						audioActivity.setNowPlayingText(audioActivity.audioService.getNowPlayingText());
					}

					audioActivity.setPlaying(true);
					audioActivity.updateModeIndicators();

					// A track that is preparing starts from zero, so the bar and the label both
					// reset to "0:00".
					if (audioActivity.seekBar != null) {
						audioActivity.seekBar.setProgress(0);
					}
					audioActivity.setCurrentTimeText("0:00");
					break;

				case Playing:
					audioActivity.stopProgressTicker();
					audioActivity.updateTrackInfo();
					audioActivity.setPlaying(true);
					audioActivity.updateModeIndicators();
					break;

				case Paused:
					audioActivity.setPlaying(false);
					audioActivity.onPlaybackPaused();
					break;

				case Stopped:
					audioActivity.onPlaybackStopped();

					audioActivity.setPlaying(false);
					audioActivity.updateModeIndicators();

					// The line is blanked when playback stops, unless it is null or already shows
					// the no-track string, so that placeholder stays visible.
					if (audioActivity.nowPlayingText == null ||
							audioActivity.nowPlayingText.equals(audioActivity.getString(R.string.no_track))) {
						// Keep the no-track text
					} else {
						audioActivity.setNowPlayingText("");
					}
					break;

				default:
					break;
				}

				// Refresh the list
				ListAdapter listAdapter = audioActivity.getListAdapter();
				// This runs after every state change, including the default case, so rows that
				// mark the playing item redraw.
				if (listAdapter != null) {
					((BaseAdapter)listAdapter).notifyDataSetChanged();
				}

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (audioActivity.seekBar != null) {
					// The position goes straight into the seek bar's progress, so it must use the
					// same units that TimeFormatter.format expects; a missing extra gives 0.
					int position =
							intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					audioActivity.seekBar.setProgress(position);

					// Update the seek bar time
					audioActivity.setCurrentTimeText(TimeFormatter.format(position));

				} else {
					// With no seek bar there is nothing to move, so the full track info is
					// refreshed instead.
					audioActivity.updateTrackInfo();
				}

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

				String nowPlayingText =
						intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A null or empty text shows the no-track string. Real text is blanked when the
				// service is stopped and the screen already shows a title, so a stopped player
				// does not show a stale track.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = audioActivity.getString(R.string.no_track) ;
				} else if (audioActivity.audioService != null &&
						audioActivity.audioService.getState() == PlayerState.Stopped &&
						(audioActivity.nowPlayingText != null && 
						!audioActivity.nowPlayingText.equals(audioActivity.getString(R.string.no_track)))) {
					nowPlayingText = "";
				}

				audioActivity.setNowPlayingText(nowPlayingText);

			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String message =
					intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A null message leaves the current text in place.
				if (message != null) {
					audioActivity.setNowPlayingText(message);
				}
			}
		}
	}
}
