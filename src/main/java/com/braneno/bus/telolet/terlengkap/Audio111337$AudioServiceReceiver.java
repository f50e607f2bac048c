/*
 * Turns broadcasts from the playback service into screen updates on the Audio111337 activity it is
 * built with. onReceive reads the action, does nothing unless the activity reports the service as
 * bound, and then branches on the action. State changes set the playing flag, mode indicators,
 * seek bar, time text and title, and then redraw the playlist rows. Position, title and error
 * broadcasts each update one part of the screen, and track changes are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111337$AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * Activity whose fields and views every branch reads and writes; it is fixed when the
		 * receiver is constructed.
		 */
		final Audio111337 playerActivity;

		public Audio111337$AudioServiceReceiver(final Audio111337 playerActivity) {
			super();
			this.playerActivity = playerActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();

			// Broadcasts that arrive while the activity reports no bound service are dropped
			// whole, including error messages.
			if (playerActivity.isServiceBound()) {

				if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {

					final String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
					intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

					// The state extra is matched by enum constant name.
					switch (PlayerState.valueOf(state)) {
						// A preparing track starts from zero, so the seek bar and the time text
						// are reset to 0:00.
						case Preparing: {
							if (playerActivity.player != null) {
								playerActivity.setNowPlayingText(playerActivity.player.getNowPlayingText());
							}

							playerActivity.setPlaybackActive(true);
							playerActivity.updateModeIndicators();

							if (playerActivity.seekBar != null) {
								playerActivity.seekBar.setProgress(0);
							}
							playerActivity.showTime("0:00");

							break;
						}
						case Stopped: {
							playerActivity.clearPlaybackPosition();
							playerActivity.setPlaybackActive(false);
							playerActivity.updateModeIndicators();

							// Blanks the title only if it is not already the no-track placeholder,
							// so that placeholder stays visible after a stop.
							if (playerActivity.nowPlayingText != null && !playerActivity.nowPlayingText.equals(playerActivity.getString(R.string.no_track))) {
								playerActivity.setNowPlayingText("");
							}

							break;
						}
						case Playing: {
							// The progress ticker is stopped before updateTrackInfo refreshes the
							// track details.
							playerActivity.stopProgressTicker();
							playerActivity.updateTrackInfo();
							playerActivity.setPlaybackActive(true);
							playerActivity.updateModeIndicators();
							break;
						}
						case Paused: {
							playerActivity.setPlaybackActive(false);
							playerActivity.showPausedState();
							break;
						}
						default: {
							break;
						}
					}

					// Runs after every state case so the list rows reflect the new state; it is
					// skipped when no adapter is set.
					BaseAdapter playlistViewAdapter = (BaseAdapter)playerActivity.getListAdapter();
					if (playlistViewAdapter != null) {
						playlistViewAdapter.notifyDataSetChanged();
					}

				} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {

					if (playerActivity.seekBar != null) {
						// A missing position extra counts as 0, and the same value drives both the
						// seek bar and the formatted time.
						final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
						playerActivity.seekBar.setProgress(position);

						playerActivity.showTime(TimeFormatter.format(position));
					} else {
						// With no seek bar to move, the full track info is refreshed instead.
						playerActivity.updateTrackInfo();
					}

				} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {


					String nowPlayingTitle = intent
							.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
					// Example: the player is Stopped, the shown title is "Song A" and "Song B"
					// arrives, so "" is shown; a null or empty title always shows the no-track
					// string.
					if (nowPlayingTitle == null || nowPlayingTitle.length() == 0) {
						nowPlayingTitle = playerActivity.getString(R.string.no_track);
					} else if (playerActivity.player != null && playerActivity.player.getState() == PlayerState.Stopped) {
						// hide track title when we're stopped, but only if it wasn't already reset
						if (playerActivity.nowPlayingText != null && !playerActivity.nowPlayingText.equals(playerActivity.getString(R.string.no_track))) {
							nowPlayingTitle = "";
						}
					}
					playerActivity.setNowPlayingText(nowPlayingTitle);

				} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
					// nothing to do on track changes

				} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {

					//handle error message
					final String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
					// A broadcast without a message leaves the current title in place.
					if (errorMessage != null)
						playerActivity.setNowPlayingText(errorMessage);

				}
			}
		}
	}
