/*
 * Turns playback broadcasts from the audio service into screen updates on the owning Audio111333.
 * Each action string selects one branch, and nothing happens unless the owner reports the service
 * as bound. State changes refresh the play/pause buttons, the mode indicators, the seek bar and
 * the time text, then notify the list adapter. Position broadcasts move the seek bar and time
 * text. Text and error broadcasts replace the displayed text.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111333$AudioServiceReceiver extends BroadcastReceiver {
	
	public Audio111333$AudioServiceReceiver(Audio111333 owner) {
		this.owner = owner;
	}
	
	final Audio111333 owner;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String nowPlayingText = null;
		String position = null;
		
		// Broadcasts that arrive while the owner is not bound to the service are dropped without
		// any effect.
		if (owner.isServiceBound()) {
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				// The STATE extra holds an enum constant name, so it must match a PlayerState
				// constant exactly for valueOf to succeed.
				PlayerState state = PlayerState.valueOf(stateString);
				switch (state) {
					case Paused:
					{
						owner.updatePlayPauseButtons(false);
						owner.updatePausedState();
						break;
					}
					
					case Preparing:
					{
						// Preparing zeroes the seek bar and shows "0:00", so the progress display
						// starts from the beginning of the track being prepared.
						if (owner.audioService!=null) {
							owner.setDisplayedText(owner.audioService.getNowPlayingText());
						}
						owner.updatePlayPauseButtons(true);
						owner.updateModeIndicators();
						if (owner.seekBar!=null) {
							owner.seekBar.setProgress(0);
						}
						owner.setTimeText("0:00");
						break;
					}
					case Playing:
					{
						owner.stopProgressTicker();
						owner.updateTrackInfo();
						owner.updatePlayPauseButtons(true);
						owner.updateModeIndicators();
						break;
					}
					
					case Stopped:
					{
						owner.clearDisplayedData();
						owner.updatePlayPauseButtons(false);
						owner.updateModeIndicators();
						// On a stop, any displayed text other than the no_track string is blanked,
						// so the no_track message stays visible after a stop.
						if (owner.displayedText!=null && !owner.displayedText.equals(owner.getString(R.string.no_track))) {
							owner.setDisplayedText("");
						}
						break;
					}
				}
				
				// Every state change ends by notifying the adapter so the list rows are redrawn.
				// The cast requires the list adapter to be a BaseAdapter.
				BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
				
				// Without a seek bar, the position is not shown directly and updateTrackInfo is
				// called instead.
				if (owner.seekBar!=null) {
					int position_int = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					owner.seekBar.setProgress(position_int);
					position = TimeFormatter.format(position_int);
					owner.setTimeText(position);
				} else {
					owner.updateTrackInfo();
				}
			
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				
				nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// Missing or empty text becomes the no_track string. Otherwise, if the service is
				// Stopped and the screen is not already showing no_track, a blank is shown, the
				// same rule the Stopped branch applies.
				if (nowPlayingText == null || nowPlayingText.length()==0) {
					nowPlayingText = owner.getString(R.string.no_track);
				} else if (owner.audioService!=null) {
					if (owner.audioService.getState()==PlayerState.Stopped && owner.displayedText!=null && !owner.displayedText.equals(owner.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
				}
				owner.setDisplayedText(nowPlayingText);
				
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
				
				// nothing to update
				
			} else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A null message leaves the current text unchanged.
				if (errorMessage!=null)  {
					owner.setDisplayedText(errorMessage);
				}
			}
		}
	}
}
