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
         if (audio.progressBar != null) {
            final int progress = audio.audioService.getProgress();
            if (progress != -1) {
               audio.progressBar.setProgress(progress);
               audio.setTimeText(Audio111315.formatProgressTime(progress));
            } else {
               audio.progressBar.setProgress(progress);
               audio.setTimeText("0:00");
            }
            // Schedule next update if still playing
            if (audio.audioService.isPlaying()) {
               audio.progressBar.postDelayed(audio.progressUpdater, 1000);
            }
         } else {
            Audio111315.refreshPlaybackState();
         }
      }
   }
}
