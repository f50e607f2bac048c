/*
 * Mirrors the audio service's broadcasts onto the outer activity's screen, and acts only while the
 * activity reports an active playlist. The intent action picks the branch. A state change updates
 * the play/pause button, progress ticker, mode indicators and title, then redraws the list. A
 * position change moves the seek bar and time text, a text change or error sets the title, and a
 * track change does nothing. The activity passed to the constructor is used for every broadcast,
 * and its audioService, seekBar and statusText fields are read directly.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111366$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * Set once at construction; every update below goes through this activity.
	 */
	final Audio111366 activity;	// outer instance
	
	public Audio111366$AudioServiceReceiver(Audio111366 audio)
	{
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// An action that matches none of the branches below is ignored.
		final String action = intent.getAction();
		
		//
		//  only care about these if a playlist is active
		//
		if (activity.isPlaylistActive())
		{
			if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
			{
				final String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
				intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
				
				// The state extra holds the name of a PlayerState constant, which valueOf turns
				// back into the enum.
				switch (PlayerState.valueOf(state))
				{
				case Playing:
					activity.stopProgressTicker();
					activity.refreshTitle();
					activity.updatePlayPauseButton(true);
					activity.updateModeIndicators();
					break;
					
				case Paused:
					activity.updatePlayPauseButton(false);
					// Paused is the reverse of Playing: the button shows not-playing and the
					// ticker is started rather than stopped.
					activity.startProgressTicker();
					break;
					
				case Preparing:
					// audioService can be null, and then the title keeps its current text.
					if (activity.audioService != null)
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					activity.updatePlayPauseButton(true);
					activity.updateModeIndicators();
					// A track that is preparing starts at zero, so the seek bar goes to 0 and the
					// time text to "0:00".
					if (activity.seekBar!=null) activity.seekBar.setProgress(0);
					activity.setPositionText("0:00");
					break;
					
				case Stopped:
					activity.onPlaybackStopped();
					activity.updatePlayPauseButton(false);
					activity.updateModeIndicators();
					
					//
					//  Update the now-playing text, unless the pre-playlist text is being displayed.
					//
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
						activity.setTrackTitle("");
					break;
					
				default:
				}
				
				//
				//  make the ListView redraw
				//
				final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();	
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
			{
				// Without a seek bar the position can't be shown, so the title is refreshed
				// instead.
				if (activity.seekBar != null)
				{
					final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setPositionText(TimeFormatter.format(position));
				}
				else
				{
					activity.refreshTitle();
				}
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				
				String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the no_track string. Non-empty text received while
				// the service is stopped becomes "", unless the status text is null or equals
				// no_track.
				if (nowPlayingText == null || nowPlayingText.length() == 0)
					nowPlayingText = activity.getString(R.string.no_track);
				else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped)
				{
					//
					//  Update the now-playing text, unless the pre-playlist text is being displayed.
					//
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
						nowPlayingText = "";
				}
				
				activity.setTrackTitle(nowPlayingText);
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
			{
				//
				//  nothing to do here
				//
			}
			else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
			{
				final String error = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
				// A null message leaves the title as it is.
				if (error != null)
					activity.setTrackTitle(error);
			}
		}
	}
}
