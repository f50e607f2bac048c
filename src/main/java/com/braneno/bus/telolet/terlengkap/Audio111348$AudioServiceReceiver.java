package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * The Audio111348$AudioServiceReceiver class receives broadcast Intents from
 * the audio service and updates the display of the Audio111348 activity
 * it was created for.
 */
public class Audio111348$AudioServiceReceiver 
extends BroadcastReceiver {

	/**
	 * The activity to update
	 */
	final Audio111348 activity;


	/**
	 * @param caller activity calling the broadcast receiver
	 */
	public Audio111348$AudioServiceReceiver(Audio111348 caller) {
		this.activity=caller;
	}
	

	/**
	 * Listens for the broadcast messages from the audio service
	 * to update the seekbar, the buttons and the status text
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Get the action and act on it appropriately
		String action = intent.getAction();

		// Update the display only while a playlist is playing; otherwise,
		// ignore the message
		if(activity.isPlayingPlaylist()) {

			if("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {

				// When the player changes states, update some things in the UI
				String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

				PlayerState state = PlayerState.valueOf(stateName);
				switch(state) {

				case Preparing:

					// Show the track name in the status line
					if(activity.audioService!=null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlinking();
					if(activity.seekBar!=null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;

				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlinking();
					if(activity.statusText!=null && !activity.statusText.equals(
							activity.getString(R.string.no_track))) {
						
						activity.setTrackTitle("");
					}
					break;

				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlinking();
					break;

				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startTimeBlinking();
					break;

				default:
				    break;
				}

				// Update the list item display so that we'll know what's
				// playing
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if(adapter!=null) {
					adapter.notifyDataSetChanged();
				}

			} else if("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {

				// Sent by the audio service when the time playing changes
				if(activity.seekBar!=null) {
					int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(Audio111348.formatTime(position));
				}

			} else if("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

				String statusText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				if(statusText==null || statusText.length()==0) {
					statusText = activity.getString(R.string.no_track);
				} else if(activity.audioService!=null &&
						activity.audioService.getState() == PlayerState.Stopped) {
					if(activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						statusText = "";
					}
				}
				activity.setTrackTitle(statusText);

			} else if("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {

				// Nothing to do when the track changes

			} else if("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {

				String errMsg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE") ;
				if(errMsg!=null) {
					activity.setTrackTitle(errMsg);
				}
			}
		}
	}
}
