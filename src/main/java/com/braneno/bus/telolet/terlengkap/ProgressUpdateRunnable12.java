/*
 * Updates the seek bar and current-time text from the playback position. While the service is
 * playing, it reposts the activity's progressUpdater every second, so updates continue until
 * playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable12 implements Runnable {
   final Audio111338 activity;

   ProgressUpdateRunnable12(Audio111338 activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if(this.activity.audioService != null) {
         if(this.activity.seekBar != null) {
            int position = this.activity.audioService.getPosition();
            // A position of -1 is still passed to the seek bar, but the text shows 0:00 instead of
            // a formatted time.
            if(position != -1) {
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTimeText(Audio111338.formatTime(position));
            } else {
               this.activity.seekBar.setProgress(position);
               this.activity.setCurrentTimeText("0:00");
            }

            if(this.activity.audioService.isPlaying()) {
               this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
            }
         }
      }

   }
}
