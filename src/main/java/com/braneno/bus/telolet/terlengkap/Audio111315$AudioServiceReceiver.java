/*
 * Mirrors the audio service's broadcasts onto the activity's screen: playback state, seek
 * position, now-playing text and error messages. Each intent is dispatched on its action string,
 * and nothing is done unless the activity reports the service as bound. State changes set the
 * playing flag, mode indicators, seek bar, time label and now-playing text, then refresh the list
 * adapter. The receiver keeps the activity it was built with and writes straight into that
 * activity's fields and helpers.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111315$AudioServiceReceiver
				extends BroadcastReceiver {

			final Audio111315 activity;

			public Audio111315$AudioServiceReceiver(Audio111315 activity) {
				super();

				this.activity = activity;
			}

			@Override
				public void onReceive(Context context, Intent intent) {
					// check player
					if (!activity.isServiceBound()) return;

					String act = intent.getAction();
					if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(act)) {
						// state changed
						String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
						intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

						// The STATE extra must hold the exact name of a PlayerState constant,
						// because valueOf throws on null or on an unknown name.
						switch (PlayerState.valueOf(state)) {
							case Preparing:
								// preparing
								if (activity.audioService != null) {
									// show preparing text
									activity.setNowPlayingText(
											activity.audioService.getNowPlayingText());
								}

								// indicate that we're playing
								activity.setPlayingState(true);

								// update timer
								activity.updateModeIndicators();

								// reset seek bar
								if (activity.seekBar != null) {
									activity.seekBar.setProgress(0);
								}

								// reset current time label
								activity.setTimeText("0:00"); //$NON-NLS-1$
								break;

							// Stopping blanks the now-playing text unless it already shows the
							// no-track placeholder, so that placeholder stays visible.
							case Stopped:
								// stopped
								activity.onPlaybackStopped();

								// indicate that we're not playing
								activity.setPlayingState(false);

								// update timer
								activity.updateModeIndicators();

								// clear now-playing text
								if ((activity.nowPlayingText != null)
									&& !activity.nowPlayingText.equals(
										activity.getString(
											R.string.no_track)))
								{
									activity.setNowPlayingText(""); //$NON-NLS-1$
								}

								break;

							case Playing:
								// playing
								activity.stopProgressTicker();

								// indicate that we are playing
								activity.updateControls();
								activity.setPlayingState(true);

								// update timer
								activity.updateModeIndicators();
								break;

							// Pausing leaves the seek bar and time label alone, so the last
							// position stays on screen.
							case Paused:
								// paused
								// indicate that we are paused
								activity.setPlayingState(false);

								activity.onPlaybackPaused();
								break;

							default:
								break;
						}

						// update list display
						BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
						// This runs after every state, including ones the switch ignores, so the
						// list redraws on any state change.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(act)) {
						// current play time changed
						if (activity.seekBar != null) {
							// The same extra value sets the seek bar progress and, once formatted,
							// the time label; without a seek bar the controls are refreshed
							// instead.
							int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);

							// update seekbar
							activity.seekBar.setProgress(seekPosition);

							// update current time label
							activity.setTimeText(TimeFormatter.format(seekPosition));
						} else {
							// update track time label
							activity.updateControls();
						}
					} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(act)) {

						String nowPlayingText =
								intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
						// Missing or empty text becomes the no-track placeholder. Otherwise the
						// text is blanked when the service is stopped and the screen shows
						// something other than the placeholder: with the service stopped and "Song
						// A" showing, an incoming "Song B" gives "".
						if ((nowPlayingText == null)
							|| (nowPlayingText.length() == 0))
						{
							nowPlayingText = activity.getString(R.string.no_track);
						} else if ((activity.audioService != null)
							&& (activity.audioService.getState() == PlayerState.Stopped)
							&& (activity.nowPlayingText != null)
							&& !activity.nowPlayingText.equals(
									activity.getString(R.string.no_track)))
						{
							// clear now-playing text while stopped
							nowPlayingText = ""; //$NON-NLS-1$
						}

						activity.setNowPlayingText(nowPlayingText);
					} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(act)) {
						// track changed

					} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(act)) {
						// error
						String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
						if (msg != null) {
							// A null error message leaves the current text in place.
							activity.setNowPlayingText(msg);
						}
					}
				}
		}
