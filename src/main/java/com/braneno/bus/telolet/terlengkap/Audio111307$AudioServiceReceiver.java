/*
 * Updates the audio screen from player service broadcasts, but only while that screen's playlist
 * is the one being played; all other broadcasts are ignored. A state change sets the play or pause
 * buttons, stops or starts the progress ticker and resets or refreshes the seek bar, then redraws
 * the list. Position changes move the seek bar and the time text. Now-playing text and error
 * broadcasts set the track title.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receiver for AudioService broadcasts.
 *
 */
public class Audio111307$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111307 audio;

	public Audio111307$AudioServiceReceiver(Audio111307 audio) {
		this.audio = audio;
	}

	@Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (audio.isPlayingThisPlaylist()) {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String playerStateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE",
						0);

				 // valueOf needs the STATE extra to hold the exact name of a PlayerState constant.
				 switch (PlayerState.valueOf(playerStateString) ) {
		            case Preparing: {
		            	if (audio.audioService != null) {
		            		audio.setTrackTitle(audio.audioService.getNowPlayingText());

		            	}
		            	Audio111307.updatePlayPauseButtonsFor(audio, true);
		            	Audio111307.stopProgressTicker(audio);

		            	if (audio.seekBar != null) {
						    audio.seekBar.setProgress(0);
		            	}
		            	audio.setCurrentTimeText("0:00");

		                break;
		            }

		            case Stopped: {
		                // Return to initial state...
		            	Audio111307.resetSeekBar(audio);
		                Audio111307.updatePlayPauseButtonsFor(audio, false);
		                Audio111307.stopProgressTicker(audio);

						// Leaves the title alone when the status text is missing or already shows
						// the no-track string.
						if (audio.statusText != null
								&& !audio.statusText
								.equals(audio.getString(R.string.no_track))) {
							audio.setTrackTitle("");
						}

		                break;
		            }

		            case Playing: {
		            	Audio111307.isLoggingEnabled();
		            	audio.refreshSeekBar();

		            	Audio111307.updatePlayPauseButtonsFor(audio, true);
		            	Audio111307.stopProgressTicker(audio);

		                break;
		            }

		            case Paused: {
		            	Audio111307.updatePlayPauseButtonsFor(audio, false);
		            	Audio111307.startProgressTicker(audio);

		                break;
		            }

		            default:
		                break;
				 }

	            // Runs after every state, including those the switch ignores, so the list redraws
	            // on any state change.
	            BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
	            if (listAdapter != null) {
	                listAdapter.notifyDataSetChanged();
	            }
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            	if (audio.seekBar != null) {
					// One position value drives both the seek bar progress and the formatted time
					// text, so the two stay in step.
					int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					audio.seekBar.setProgress(position);
					audio.setCurrentTimeText(Audio111307.formatTime(position));
            	} else {
                    audio.refreshSeekBar();
            	}
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            	Audio111307.isStateLoggingEnabled();

				String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Null or empty text falls back to the no-track string. Non-empty text is blanked
				// while the service is stopped and the status text is not the no-track string,
				// which matches how the title is cleared on Stopped.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = audio.getString(R.string.no_track);
				}
				else if (audio.audioService != null
						&& audio.audioService.getState() == PlayerState.Stopped
						&& audio.statusText != null
						&& !audio.statusText
								.equals(audio.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
		    	audio.setTrackTitle(nowPlayingText);
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
            	// Track changes need no handling here.
            } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				// Without a message the current title is kept.
				String errorMessage = intent
						.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            	if (errorMessage != null) {
				    audio.setTrackTitle(errorMessage);
            	}
            }
        }
	}
}
