/*
 * Turns player broadcasts into screen updates on the Audio111344 activity given to the
 * constructor. The intent's action picks the branch. A state change updates the playing flag, mode
 * indicators, progress ticker and now-playing text, then redraws the track list. A position change
 * moves the seek bar and time label. Text and error broadcasts replace the now-playing text. The
 * activity's audioService, seekBar and nowPlayingText fields are read directly and may be null, so
 * each use is checked first.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

	public class Audio111344$AudioServiceReceiver   extends BroadcastReceiver {
		final Audio111344 activity;

		public Audio111344$AudioServiceReceiver(Audio111344 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(
				final Context context,
				final Intent intent) {
			final String action = intent.getAction();
			// When the activity does not report a bound service, every broadcast is dropped here,
			// whatever its action.
			if (activity.isServiceBound()) {
				if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
					String strPlayerState =
							intent.getStringExtra(
									"com.braneno.bus.telolet.terlengkap.extra.STATE");
					intent.getIntExtra(
							"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

					// Enum valueOf throws if the STATE extra is missing or is not an exact
					// constant name, and nothing catches it, so the sender must always supply a
					// valid name.
					final PlayerState playerState = 
							PlayerState.valueOf(strPlayerState);
					switch (playerState) {
						// Preparing resets the seek bar to 0 and the label to "0:00" before any
						// position broadcast for the new track arrives.
						case Preparing:
							if (activity.audioService != null)
								activity.setNowPlayingText(activity.audioService.getNowPlayingText());
							activity.setPlayingState(true);
							activity.updateModeIndicators();
							if (activity.seekBar != null)
								activity.seekBar.setProgress(0);
							activity.setCurrentTimeText("0:00");
							break;

						case Playing:
							// Playing stops the activity's progress ticker, and Paused starts it,
							// so in these branches the ticker runs only while paused.
							activity.stopProgressTicker();
							activity.updateTrackInfo();
							activity.setPlayingState(true);
							activity.updateModeIndicators();
							break;

						case Paused:
							activity.setPlayingState(false);
							activity.startProgressTicker();
							break;

						case Stopped:
							activity.onPlaybackStopped();
							activity.setPlayingState(false);
							activity.updateModeIndicators();
							// Stopped blanks the text unless it already shows the no_track string,
							// so that placeholder stays visible.
							if (activity.nowPlayingText != null &&
								!activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
								activity.setNowPlayingText("");
							break;
					}
					
					// This assumes the list adapter is a BaseAdapter; any other adapter type
					// throws ClassCastException. The redraw runs after every state change.
					final BaseAdapter trackListAdapter = 
							(BaseAdapter)activity.getListAdapter();
					if (trackListAdapter != null)
						trackListAdapter.notifyDataSetChanged();
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
					// Without a seek bar, the position is not shown and updateTrackInfo refreshes
					// the display instead.
					if (activity.seekBar != null) {
						int position =
							intent.getIntExtra(
								"com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(position);
						activity.setCurrentTimeText(
							TimeFormatter.format(position));
					}
					else
						activity.updateTrackInfo();
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlayingText =
						intent.getStringExtra(
							"com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
					// For example, a missing or empty extra shows no_track. A non-empty text while
					// the service is Stopped and the screen shows real text becomes "" instead.
					if (nowPlayingText == null ||
						nowPlayingText.length() == 0)
						nowPlayingText = activity.getString(R.string.no_track);
					else if (activity.audioService != null &&
							activity.audioService.getState() == PlayerState.Stopped &&
							activity.nowPlayingText != null &&
							!activity.nowPlayingText.equals(activity.getString(R.string.no_track)))
						nowPlayingText = "";
					
					activity.setNowPlayingText(nowPlayingText);
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
					// nothing to update on a track change
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
					final String errorMessage =
							intent.getStringExtra(
									"com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
					// A broadcast with no message leaves the current now-playing text unchanged.
					if (errorMessage != null)
						activity.setNowPlayingText(errorMessage);
				}
			}
		}
	}
