/*
 * Turns audio service broadcasts into updates of the player screen held in activity. Nothing
 * happens unless the activity reports that it is playing its playlist. STATE_CHANGED maps the
 * state name to a PlayerState, sets the play/pause buttons, mode indicators, seek bar, time text
 * and title for that state, then redraws the list. The other actions update only the position, the
 * now-playing title or an error message.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111383$AudioServiceReceiver extends BroadcastReceiver {
   final Audio111383 activity;

   public Audio111383$AudioServiceReceiver(Audio111383 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(this.activity.isPlayingPlaylist()) {
         if("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // valueOf needs the exact constant name; a name matching no PlayerState throws
            // IllegalArgumentException.
            PlayerState state = PlayerState.valueOf(stateName);
            switch(state) {
            case Preparing:
               if(this.activity.audioService != null) {
                  this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
               }

               this.activity.updatePlayPauseButtons(true);
               this.activity.updateModeIndicators();
               // A track being prepared restarts progress from zero: seek bar at 0 and time text
               // "0:00".
               if(this.activity.seekBar != null) {
                  this.activity.seekBar.setProgress(0);
               }

               this.activity.setTimeCurrent("0:00");
               break;
            case Paused:
               this.activity.updatePlayPauseButtons(false);
               // Paused keeps the position and blinks the progress display until Playing stops the
               // blink.
               this.activity.startProgressBlink();
               break;
            case Stopped:
               this.activity.resetProgress();
               this.activity.updatePlayPauseButtons(false);
               this.activity.updateModeIndicators();
               // The title is cleared on stop only when the status text is not already the
               // no-track text, so that message stays on screen.
               if(this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                  this.activity.setTrackTitle("");
               }
               break;
            case Playing:
               this.activity.stopProgressBlink();
               this.activity.updateSeekBar();
               this.activity.updatePlayPauseButtons(true);
               this.activity.updateModeIndicators();
               break;
            default:
               break;
            }

            // Every list row is redrawn after any state change so the rows follow the player.
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if(adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else {
            String text;
            if("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
               if(this.activity.seekBar != null) {
                  // The position defaults to 0 when the extra is missing; it sets the bar and,
                  // formatted by TimeFormatter, the current time text.
                  int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                  this.activity.seekBar.setProgress(position);
                  text = TimeFormatter.format(position);
                  this.activity.setTimeCurrent(text);
               } else {
                  // Without a seek bar, the activity updates it from its own state instead.
                  this.activity.updateSeekBar();
               }
            } else if("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
               text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
               // Null or empty text shows the no-track string; non-empty text is blanked while the
               // service is stopped, unless the status text already shows no-track.
               if(text != null && text.length() != 0) {
                  if(this.activity.audioService != null && this.activity.audioService.getState() == PlayerState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                     text = "";
                  }
               } else {
                  text = this.activity.getString(R.string.no_track);
               }

               this.activity.setTrackTitle(text);
            } else if(!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
               if("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                  text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                  if(text != null) {
                     this.activity.setTrackTitle(text);
                  }
               }
            }
         }
      }

   }
}
