/*
 * Once-a-second refresh of the seek bar and time text from the service's position, re-posting
 * audio.progressRunnable only while the service is playing.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Updates the seek bar progress every second during playback.
 */
final class ProgressUpdater5 implements Runnable {

    final Audio111319 audio;

    ProgressUpdater5(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService == null)
            return;
        if (audio.seekBar != null) {
            int progress = audio.audioService.getPosition();
            // For a position of -1 the raw value still goes to setProgress, but the time text
            // shows 0:00 rather than a formatted -1.
            if (progress != -1) {
                audio.seekBar.setProgress(progress);
                audio.setTimeCurrent(Audio111319.formatTime(progress));
            } else {
                audio.seekBar.setProgress(progress);
                audio.setTimeCurrent("0:00");
            }
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
            }
        } else {
            Audio111319.isLoggingEnabled();
        }
    }
}
