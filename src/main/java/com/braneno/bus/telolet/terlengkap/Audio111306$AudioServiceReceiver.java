/*
 * Mirrors audio-service broadcasts into the UI of an Audio111306 activity. Player state changes
 * update the play/pause buttons, blinking, seek bar and title; position updates move the seek bar;
 * now-playing text and error messages set the track title. Every broadcast is ignored unless the
 * activity reports it is playing a playlist.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111306$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111306 activity;

	public Audio111306$AudioServiceReceiver(Audio111306 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (activity.isPlayingPlaylist()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				final String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold an exact PlayerState name; a null or unknown name
				// makes valueOf throw.
				PlayerState state = PlayerState.valueOf(stateName);
				switch (state) {
				case Preparing:
					
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.stopBlinking();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					// Preparing resets both the seek bar and the time label to the start of the
					// track.
					activity.setCurrentTime("0:00");
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopBlinking();

					break;
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.stopBlinking();
					// On Stopped the title is blanked unless it already shows the "no track"
					// placeholder, which is kept.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startBlinking();
					break;
				default:
					break;
				}
				// redraw entire list
				final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				} else {
					// Without a seek bar, the update falls back to updateSeekBar instead of using
					// the broadcast position.
					activity.updateSeekBar();
				}
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Empty text becomes the placeholder. Non-empty text is blanked while the service
				// is stopped, matching the Stopped branch above.
				if (text == null || text.length() == 0) text = activity.getString(R.string.no_track);
				else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped
						&& activity.statusText != null
						&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
					text = "";
				}
				activity.setTrackTitle(text);
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				// nothing to do
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				final String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				if (message != null) {		
					activity.setTrackTitle(message);
				}
			}
		}
	}

}
