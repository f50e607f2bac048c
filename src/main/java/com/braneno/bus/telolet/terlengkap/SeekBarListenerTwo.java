/*
 * Handles seek bar changes for Audio111372. Only changes made by the user, while a service is
 * bound, have any effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListenerTwo implements SeekBar.OnSeekBarChangeListener {
   final Audio111372 activity;
   
   SeekBarListenerTwo(Audio111372 activity) {
      this.activity = activity;
   }

   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(fromUser && this.activity.audioService != null) {
         // The service seeks only when isPlayingThisPlaylist is true, but the time label follows
         // the dragged progress in both cases.
         if(this.activity.isPlayingThisPlaylist()) {
            this.activity.audioService.seekTo(progress);
         }
         this.activity.setCurrentTime(TimeFormatter.format(progress));
      }
   }

   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
