/*
 * Passes playback broadcasts from the audio service on to the Audio111329 fragment, updating its
 * playing flag, mode indicators, seek bar, elapsed-time label and now-playing text. Each broadcast
 * is handled according to its action string. While the fragment reports itself inactive,
 * broadcasts are dropped before any extra is read. After a state change, the list adapter is
 * notified so its rows can redraw. The receiver reads and writes the fragment's own fields, such
 * as audioService, seekBar and nowPlayingText, directly.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Broadcast receiver for messages coming from the service.
 */
public class Audio111329$AudioServiceReceiver extends BroadcastReceiver {
	final Audio111329 fragment;
	
	public Audio111329$AudioServiceReceiver(Audio111329 parent) {
		fragment = parent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if(!fragment.isActive())
			return;

		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			final String extraState = intent
					.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
			final int extraPlayerType = intent.getIntExtra(
					"com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

			// Enum.valueOf throws a NullPointerException when the STATE extra is missing and an
			// IllegalArgumentException for an unknown name, so senders must always supply a valid
			// PlayerState name.
			final PlayerState state = PlayerState.valueOf(extraState);
			BaseAdapter adapter = null;
			
			switch (state) {
			// A track is starting, so the title comes from the bound service (if any) and the
			// progress is reset to zero, with the time shown as 0:00 until position broadcasts
			// arrive.
			case Preparing:
			    if(fragment.audioService != null)
			        fragment.setNowPlayingText(fragment.audioService.getNowPlayingText());
                fragment.setPlaying(true);
                fragment.updateModeIndicators();
			    if(fragment.seekBar != null)
			        fragment.seekBar.setProgress(0);
                fragment.setTimeCurrent("0:00");
                break;
			case Stopped:
				fragment.clearProgress();
                fragment.setPlaying(false);
				fragment.updateModeIndicators();
				// Blanks the text only when it shows something other than the no-track string, so
				// a "no track" label survives a stop.
				if(fragment.nowPlayingText!=null && !fragment.nowPlayingText.equals(fragment.getString(R.string.no_track)))
                    fragment.setNowPlayingText("");
				break;
			case Playing:
                // The ticker is stopped before refreshCurrentTrack so that the refresh, not the
                // old ticker, drives the progress display for the playing track.
                fragment.stopProgressTicker();
                fragment.refreshCurrentTrack();
			    fragment.setPlaying(true);
			    fragment.updateModeIndicators();
			    break;
			case Paused:
                fragment.setPlaying(false);
				fragment.showPaused();
				break;
			default:
				break;
			}

			// refresh the list
			adapter = (BaseAdapter)fragment.getListAdapter();
			// The adapter can be null when the list has not been set up yet.
			if(adapter!=null) adapter.notifyDataSetChanged();

        } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {  
            if(fragment.seekBar != null) {
                // The position is written unchanged to the seek bar and to the formatted time
                // label, so both share the same unit.
                final int position = intent.getIntExtra(
                        "com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
				fragment.seekBar.setProgress(position);
                fragment.setTimeCurrent(TimeFormatter.format(position));
            } else {
                // With no seek bar to update, the fragment refreshes the current track instead.
                fragment.refreshCurrentTrack();     
            }
		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED"
				.equals(action)) {
			final String nowPlayingText = intent.getStringExtra(
					"com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			// A null or empty text falls back to the no-track string.
			String txt = (nowPlayingText != null && nowPlayingText.length() != 0) ? nowPlayingText : fragment.getString(R.string.no_track);

                // While the service is stopped, a real title is replaced by an empty string unless
                // the fragment currently shows the no-track text; for example, a stopped player
                // showing "Song A" that receives "Song B" ends up blank.
                if(nowPlayingText != null && nowPlayingText.length() != 0
                        && fragment.audioService != null && fragment.audioService.getState() == PlayerState.Stopped) {
                    if(fragment.nowPlayingText!=null && !fragment.nowPlayingText.equals(fragment.getString(R.string.no_track)))
                        txt = "";
                }
			fragment.setNowPlayingText(txt);

		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED"
		.equals(action)) {
            // nothing to do on a track change
            ;

		} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
		    final String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
			// Without a message extra, the current text is left as it is.
			if (msg != null){
                fragment.setNowPlayingText(msg);
            }
		}
	}
}
