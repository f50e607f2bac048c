/*
 * Copies the playback position into the seek bar and the current-time label. It reposts the
 * activity's progressTicker every second while the service is playing.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable implements Runnable {
   final Audio111370 activity;
   
   ProgressUpdateRunnable(Audio111370 activity) {
      this.activity = activity;
   }

   public final void run() {
      if(this.activity.audioService != null) {
         if(this.activity.seekBar != null) {
            int progress = this.activity.audioService.getPosition();
            // A position of -1 is still written to the seek bar, but the label shows 0:00 instead
            // of a formatted time.
            if(progress != -1) {
               this.activity.seekBar.setProgress(progress);
               this.activity.setCurrentTime(TimeFormatter.format(progress));
            } else {
               this.activity.seekBar.setProgress(progress);
               this.activity.setCurrentTime("0:00");
            }

            // Once the service is no longer playing, nothing is reposted, so the updates stop
            // until the ticker is started again.
            if(this.activity.audioService.isPlaying()) {
               this.activity.seekBar.postDelayed(this.activity.progressTicker, 1000L);
            }
         }

      }
   }
}
