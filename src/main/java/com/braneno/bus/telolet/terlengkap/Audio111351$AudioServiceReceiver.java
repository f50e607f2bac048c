/*
 * Mirrors the audio service's broadcasts onto the owning Audio111351 screen, and drops every
 * broadcast while the owner reports the service as not bound. State changes set the play/pause
 * buttons, mode indicators, seek bar, now-playing text and progress ticker, then redraw the list.
 * Position updates move the seek bar and its label, text updates replace the now-playing line, and
 * error broadcasts show their message there.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class Audio111351$AudioServiceReceiver extends BroadcastReceiver {
   /**
    * Activity whose views and service handle receive every update; set once in the constructor.
    */
   final Audio111351 owner;

   public Audio111351$AudioServiceReceiver(Audio111351 audio) {
      this.owner = audio;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(this.owner.isServiceBound()) {
         if("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
            String state = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // Enum.valueOf throws if the STATE extra is missing or names no PlayerState constant.
            switch(PlayerState.valueOf(state)) {
            case Preparing:
               if(this.owner.audioService != null) {
                  this.owner.setNowPlayingText(this.owner.audioService.getNowPlayingText());
               }

               // Preparing shows the same active buttons as Playing, with the position reset to
               // the start.
               this.owner.updatePlayPauseButtons(true);
               this.owner.updateModeIndicators();
               if(this.owner.seekBar != null) {
                  this.owner.seekBar.setProgress(0);
               }

               this.owner.setPositionText("0:00");
               break;
            case Stopped:
               this.owner.resetSeekBar();
               this.owner.updatePlayPauseButtons(false);
               this.owner.updateModeIndicators();
               // Only real track text is blanked, so the no_track placeholder stays visible after
               // a stop.
               if(this.owner.nowPlayingText != null && !this.owner.nowPlayingText.equals(this.owner.getString(R.string.no_track))) {
                  this.owner.setNowPlayingText("");
               }
               break;
            case Playing:
               // The ticker is stopped on Playing and started on Paused, so in this receiver it
               // runs only while paused.
               this.owner.stopProgressTicker();
               this.owner.updatePlayerControls();
               this.owner.updatePlayPauseButtons(true);
               this.owner.updateModeIndicators();
               break;
            case Paused:
               this.owner.updatePlayPauseButtons(false);
               this.owner.startProgressTicker();
               break;
            default:
               break;
            }

            // Runs after every state change so list rows redraw; the cast requires the adapter to
            // be a BaseAdapter.
            ListAdapter adapter = this.owner.getListAdapter();
            if(adapter != null) {
               ((BaseAdapter)adapter).notifyDataSetChanged();
            }
         } else if("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
            if(this.owner.seekBar != null) {
               // One integer drives both the bar progress and the formatted label, defaulting to 0
               // when absent.
               int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
               this.owner.seekBar.setProgress(position);
               this.owner.setPositionText(TimeFormatter.format(position));
            } else {
               // Without a seek bar, the whole control area is refreshed instead.
               this.owner.updatePlayerControls();
            }
         } else if("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // Missing or empty text becomes the no_track string, while real text is replaced by an
            // empty string when the service is stopped and the current line is not already the
            // placeholder.
            if(text != null && text.length() != 0) {
               if(this.owner.audioService != null && this.owner.audioService.getState() == PlayerState.Stopped && this.owner.nowPlayingText != null && !this.owner.nowPlayingText.equals(this.owner.getString(R.string.no_track))) {
                  text = "";
               }
            } else {
               text = this.owner.getString(R.string.no_track);
            }

            this.owner.setNowPlayingText(text);
         } else if(!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action) && "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
            String message = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // A missing message leaves the current text as it is.
            if(message != null) {
               this.owner.setNowPlayingText(message);
            }
         }
      }

   }
}
