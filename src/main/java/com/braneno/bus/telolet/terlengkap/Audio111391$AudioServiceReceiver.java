/*
 * Turns audio service broadcasts into screen updates on the given Audio111391 activity. Each
 * broadcast is dispatched on its action string, and nothing happens unless the activity reports
 * the service as bound. State changes drive the playing indicator, mode indicators and list
 * refresh. Position updates move the seek bar and time label, and text and error broadcasts
 * replace the now-playing line.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

	public class Audio111391$AudioServiceReceiver extends BroadcastReceiver 
	{
		/**
		 * Activity whose views and service every branch reads and writes; set once in the
		 * constructor.
		 */
		final Audio111391 activity;
		
		public Audio111391$AudioServiceReceiver(Audio111391 activity) 
		{
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			// Broadcasts that arrive while the service is unbound are dropped entirely, error
			// broadcasts included.
			if ( activity.isAudioServiceBound() ) 
			{
				if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
				{
					String stateString = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
					intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
					// Enum.valueOf throws if the STATE extra is missing or names no PlayerState
					// constant, so the sender must send the exact constant name.
					PlayerState state = PlayerState.valueOf(stateString);
					switch (state) 
					{
						// A track is being prepared, so the seek bar goes back to 0 and the time
						// label to 0:00.
						case Preparing: 
							if (activity.audioService != null) activity.setNowPlayingText(activity.audioService.getNowPlayingText());
							activity.setPlayingIndicator(true);
							activity.updateModeIndicators();   
							if (activity.seekBar != null) activity.seekBar.setProgress(0);
							activity.setCurrentTimeText("0:00");
							break;
						case Playing:
							activity.stopProgressTicker();
							activity.updateTrackInfo();
							activity.setPlayingIndicator(true);
							activity.updateModeIndicators();                                                  
							break;
						case Paused:
							activity.setPlayingIndicator(false);
							activity.onPlaybackPaused();                                 
							break;
						case Stopped:
							activity.onPlaybackStopped();
							activity.setPlayingIndicator(false);                
							activity.updateModeIndicators();
							// The text is blanked only when it is set and is not already the
							// no-track string, so a no-track message stays after a stop.
							if( activity.nowPlayingText != null && 
								!activity.nowPlayingText.equals(activity.getString(R.string.no_track))) 
							{
								activity.setNowPlayingText("");
							}
							break;
					}
					
					// Refresh view
					BaseAdapter adapter = ( (BaseAdapter) activity.getListAdapter() );
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) 
				{   
					// Without a seek bar there is no position to show, so the track info is
					// refreshed instead.
					if (activity.seekBar != null) 
					{
						int pos = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(pos);
						activity.setCurrentTimeText(TimeFormatter.format(pos));
	            	} else {
	            		activity.updateTrackInfo();
	            	}
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) 
				{
					String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
					// Missing or empty text falls back to the no-track string; for example, with
					// the service Stopped and a track name on screen, a new non-empty text becomes
					// an empty line.
					if (nowPlayingText == null || nowPlayingText.length() == 0) {
						nowPlayingText = activity.getString(R.string.no_track);
					} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped && activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) { 
						nowPlayingText = "";
					}
					activity.setNowPlayingText(nowPlayingText);
				}
				else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) 
				{
					String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
					// A null message leaves the current now-playing text in place.
					if (errorMessage != null) {
						activity.setNowPlayingText(errorMessage);
					}
				}
			} 
	    }
	}
