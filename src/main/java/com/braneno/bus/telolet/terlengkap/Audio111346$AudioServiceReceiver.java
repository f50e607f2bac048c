/*
 * Turns playback-service broadcasts into screen updates on the owning Audio111346, and acts only
 * while that screen reports the service as bound. A state change updates the title, the play/pause
 * state, the mode indicators and the seek bar, then redraws the list. A position change moves the
 * seek bar and its time label. Now-playing text and error messages go to the track title. The
 * Stopped case and the now-playing branch apply the same rule: a real title is blanked, but the
 * no-track placeholder is kept.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111346$AudioServiceReceiver extends BroadcastReceiver {
  final Audio111346 owner;
  
  public Audio111346$AudioServiceReceiver(Audio111346 owner) {
    this.owner = owner;
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    
    // Every action is dropped while unbound, so broadcasts sent before binding or after unbinding
    // change nothing on screen.
    if (this.owner.isServiceBound()) {
      
      if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
        String stateStr   = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
        int    playerType = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
        
        // Enum.valueOf needs the extra to hold an exact constant name; a missing extra throws
        // NullPointerException and an unknown name throws IllegalArgumentException.
        PlayerState state = PlayerState.valueOf(stateStr);
        
        switch (state) {
          case Preparing:
            if (this.owner.audioService != null) {
              this.owner.setTrackTitle(this.owner.audioService.getNowPlayingText());
            }
            this.owner.setPlayingState(true);
            this.owner.updateModeIndicators();
            if (this.owner.seekBar != null) {
              this.owner.seekBar.setProgress(0);
            }
            // Preparing resets both the seek bar and its label to the start, so a new track never
            // shows the previous track's position.
            this.owner.setCurrentTimeText("0:00");
            break;
          case Playing:
            this.owner.stopProgressTicker();
            this.owner.updatePlayerControls();
            this.owner.setPlayingState(true);
            this.owner.updateModeIndicators();
            break;
          case Paused:
            this.owner.setPlayingState(false);
            this.owner.showPausedState();
            break;
          case Stopped:
            this.owner.onPlaybackStopped();
            this.owner.setPlayingState(false);
            this.owner.updateModeIndicators();
            // A leftover track name is cleared when playback stops, but the no-track placeholder
            // is left in place.
            if (this.owner.trackTitle != null && !this.owner.trackTitle.equals(this.owner.getString(R.string.no_track))) {
              this.owner.setTrackTitle("");
            }
            break;

        }
        
        
        // The cast requires the list adapter to be a BaseAdapter subclass; the rows are redrawn
        // after every state change, even one with no matching case.
        BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      }
      else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
        if (this.owner.seekBar != null) {
          // The same position value drives both the bar and the label, so the service must send it
          // in the unit that TimeFormatter.format expects.
          int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
          
          this.owner.seekBar.setProgress(position);
          this.owner.setCurrentTimeText(TimeFormatter.format(position));
        }
        else {
          // Without a seek bar, the controls are rebuilt instead of being moved.
          this.owner.updatePlayerControls();
        }
      }
      else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        
        String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");      
        // A null or empty text shows the no-track placeholder.
        if (nowPlayingText == null || nowPlayingText.length() == 0) {
          nowPlayingText = this.owner.getString(R.string.no_track);
        }
        else if (this.owner.audioService != null) {        
          // When the service is already stopped, a real title is blanked rather than replaced, as
          // in the Stopped case; the placeholder is kept.
          if (this.owner.audioService.getState() == PlayerState.Stopped) {
            if (this.owner.trackTitle != null && !this.owner.trackTitle.equals(this.owner.getString(R.string.no_track))) {
              nowPlayingText = "";              
            }
          }
        }
        
        this.owner.setTrackTitle(nowPlayingText);
      }
      else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
      }
      else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
        String msg = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
        
        // A null message leaves the current title unchanged.
        if (msg != null) {
          this.owner.setTrackTitle(msg);
        }
      }
    }
    
  }
}
