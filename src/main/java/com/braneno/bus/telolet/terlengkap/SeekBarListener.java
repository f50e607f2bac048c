/*
 * Handles seek bar changes for Audio111370. Only changes made by the user, while a service is
 * bound, have any effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final Audio111370 activity;
   
   SeekBarListener(Audio111370 activity) {
      this.activity = activity;
   }

   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if(fromUser && this.activity.audioService != null) {
         // The service seeks only when isActive is true, but the time label follows the dragged
         // progress in both cases.
         if(this.activity.isActive()) {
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
