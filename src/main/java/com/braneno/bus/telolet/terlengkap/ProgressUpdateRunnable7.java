/*
 * Moves the seek bar and the time text to the service's position and reposts itself every second
 * while playing, so the loop ends once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable7 implements Runnable {
  final Audio111314 audio;
  ProgressUpdateRunnable7(Audio111314 audioref) { audio = audioref; }

  @Override
  public final void run() {
    if (audio.audioService == null) {
      return;
    }

    if (audio.seekBar != null) {
      int currentPosition = audio.audioService.getPosition();
      // -1 means no valid position
      if (currentPosition != -1) {
        audio.seekBar.setProgress(currentPosition);
        audio.setTimeCurrent(TimeFormatter.format(currentPosition));
      } else {
        // A -1 position is still passed to the seek bar, while the time text is fixed at 0:00.
        audio.seekBar.setProgress(currentPosition);
        audio.setTimeCurrent("0:00");
      }

      if (audio.audioService.isPlaying()) {
        audio.seekBar.postDelayed(audio.progressUpdater, 1000);
      }
    }
  }
}
