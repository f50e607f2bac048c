/*
 * Turns broadcasts from the audio service into updates of the owning Audio111339 screen. State
 * changes set the play/pause buttons, the loading indicator, the seek bar and the title. Position
 * changes move the seek bar and the time text, and now-playing text or error messages set the
 * title. Every broadcast is ignored unless the activity reports that it is playing from the
 * playlist. After any state change the list adapter is told to redraw so its rows reflect the new
 * state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receiver for broadcasts from the audio service
 */

public class Audio111339$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views and service reference this receiver reads and updates; it is fixed
	 * by the constructor.
	 */
	final Audio111339 activity;
	
	public Audio111339$AudioServiceReceiver(Audio111339 activity) {
		this.activity= activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Do nothing if player is not playing from the playlist
    	if (!activity.isPlayingFromPlaylist())
    		return;
		
		String action= intent.getAction();
				
		if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
			String state= intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE"); 
			intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
			// PlayerState.valueOf throws if the STATE extra is missing or names no constant, so
			// the service must send an exact enum name.
			PlayerState playerState= PlayerState.valueOf(state);
			
			switch (playerState) {
				// A new track is starting, so the title comes from the service and the seek bar
				// and time text are reset to the start.
				case Preparing:
					if (activity.audioService != null)
						activity.setTrackTitleText(activity.audioService.getNowPlayingText());
					activity.updatePlayPauseButtons(true);
					activity.stopLoadingIndicator();
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");
					break;
				case Playing:
					activity.refreshSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopLoadingIndicator();
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startLoadingIndicator();
					break;
				case Stopped:
					activity.resetProgress();
					activity.updatePlayPauseButtons(false);
					activity.stopLoadingIndicator();
					// The title is cleared only when the status text is not the "no track"
					// message, so that message stays visible after a stop.
					if (activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitleText("");
					}
					break;
				default:
					break;
			}
			
			// The cast requires the activity's list adapter to be a BaseAdapter.
			BaseAdapter listAdapter= (BaseAdapter)activity.getListAdapter();
			if (listAdapter!=null)
				listAdapter.notifyDataSetChanged();	
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
		}	
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
			if (activity.seekBar != null) {
				// The same value, 0 when the extra is absent, drives both the seek bar progress
				// and the formatted time text.
				int position= intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTimeText(TimeFormatter.format(position));
			}
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {			
			String displayText= intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
			// A missing or empty text falls back to the "no track" string.
			if ((displayText==null) || (displayText.length()==0)) {
				displayText= activity.getString(R.string.no_track);
			} 
			else if ((activity.audioService != null) && (activity.audioService.getState() == PlayerState.Stopped)) {
				if (activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
					displayText= "";
				}
			}
			activity.setTrackTitleText(displayText);
		}
		else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
			String errorMessage= intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
			// A missing message leaves the current title unchanged.
			if (errorMessage != null)
				activity.setTrackTitleText(errorMessage);
		}
	}
}
