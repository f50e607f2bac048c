/*
 * Forwards user drags on the seek bar to playback, and updates the time text for every user change
 * while the service is set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarProgressListener2 implements SeekBar.OnSeekBarChangeListener {
   final Audio111338 activity;

   SeekBarProgressListener2(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
      if(fromUser && this.activity.audioService != null) {
         // Seeks only when the current playlist is the one playing, but the time text still
         // follows the drag.
         if(this.activity.isPlayingCurrentPlaylist()) {
            this.activity.audioService.seekTo(progress);
         }

         this.activity.setCurrentTimeText(Audio111338.formatTime(progress));
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {}

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {}
}
