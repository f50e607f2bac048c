/*
 * Mirrors player broadcasts into an Audio111369 host's UI: play/pause buttons, seek bar, elapsed
 * time, track title and list rows. Actions are dispatched by comparing action strings.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111369$AudioServiceReceiver extends BroadcastReceiver
{
  final Audio111369 host;

  public Audio111369$AudioServiceReceiver(Audio111369 audioAct)
  {
    host = audioAct;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    final String action = intent.getAction();
    // Every broadcast is ignored unless the host is currently playing its playlist.
    if (host.isPlayingPlaylist()) {
      if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
      {
        final String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
        intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        // Enum.valueOf throws NullPointerException if the state extra is missing and
        // IllegalArgumentException for an unknown name.
        switch (PlayerState.valueOf(state))
        {
          // A track being prepared resets the seek bar to 0 and the elapsed time to "0:00" before
          // playback starts.
          case Preparing:
			if (host.audioService != null) {
				host.setTrackTitle(host.audioService.getNowPlayingText());
			}
        	host.updatePlayPauseButtons(true);
            host.stopProgressUpdates();
            if (host.seekBar != null) {
            	host.seekBar.setProgress(0);
            }
            host.setTimeCurrent("0:00");
            break;
          case Stopped:
            host.resetSeekBar();
            host.updatePlayPauseButtons(false);
            host.stopProgressUpdates();
            // The title is cleared only when the status text is not already the "no track" string.
            if (host.statusText != null && !host.statusText.equals(host.getString(R.string.no_track))) {
            	host.setTrackTitle("");
            }            
            break;
          case Playing:
            host.updateSeekBar();
            host.updatePlayPauseButtons(true);
            host.stopProgressUpdates();
            break;
          case Paused:
            host.updatePlayPauseButtons(false);
            host.startProgressUpdates();
            break;
          default:
            break;
        }
        // The list is redrawn after every state change so each row can reflect the new player
        // state.
        final BaseAdapter adapter = (BaseAdapter)host.getListAdapter();
        if (adapter != null) {
        	adapter.notifyDataSetChanged();
        }
      } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
    	  // If the seek bar is absent, updateSeekBar is used instead of the position in the extra.
    	  if (host.seekBar != null) {
	    	  final int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
	    	  host.seekBar.setProgress(seekPosition);
	    	  host.setTimeCurrent(TimeFormatter.format(seekPosition));
    	  } else {
    		  host.updateSeekBar();
    	  }
      } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
    	  String nowPlaying = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
		  // Empty text shows "no track". Otherwise, if the service is stopped and the status text
		  // is not "no track", the title is blanked.
		  if (nowPlaying == null || 
			  nowPlaying.length() == 0) {
		    	nowPlaying = host.getString(R.string.no_track);
		  } else if (host.audioService != null  &&
	    		 host.audioService.getState() == PlayerState.Stopped  &&  
	    		 host.statusText != null && !host.statusText.equals(host.getString(R.string.no_track))) {
	    	  nowPlaying = "";
	      }
    	  host.setTrackTitle(nowPlaying);
      } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
    	  
      } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
    	  final String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
    	  if (message != null) {
    		  host.setTrackTitle(message);
    	  }
      }
    }
  }

}
