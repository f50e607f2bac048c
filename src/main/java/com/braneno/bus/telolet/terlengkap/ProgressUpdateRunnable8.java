package com.braneno.bus.telolet.terlengkap;

/**
 * Runnable that updates progress bar and time display at regular intervals.
 * Self-scheduling to update progress during playback.
 */
final class ProgressUpdateRunnable8 implements Runnable {
   final Audio111315 audio;

   ProgressUpdateRunnable8(final Audio111315 audio) {
      this.audio = audio;
   }

   @Override
   public void run() {
      if (audio.audioService != null) {
         if (audio.seekBar != null) {
            final int progress = audio.audioService.getPosition();
            if (progress != -1) {
               audio.seekBar.setProgress(progress);
               audio.setTimeText(TimeFormatter.format(progress));
            } else {
               audio.seekBar.setProgress(progress);
               audio.setTimeText("0:00");
            }
            // Schedule next update if still playing
            if (audio.audioService.isPlaying()) {
               audio.seekBar.postDelayed(audio.progressUpdater, 1000);
            }
         }
      }
   }
}
