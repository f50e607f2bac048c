/*
 * Copies the audio service's playback position into Audio111354's seek bar and current-time text.
 * While playback continues it reposts progressUpdater on the seek bar after 1000 ms. It does
 * nothing when the service or seek bar is null.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable111354 implements Runnable {
    final Audio111354 audio;

	ProgressUpdateRunnable111354(Audio111354 a) {
        this.audio = a;
    }

    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int progress = audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, and the time text shows 0:00
                // instead of a formatted value.
                if (progress != -1) {
                    audio.seekBar.setProgress(progress);
                    audio.setTimeCurrent(TimeFormatter.format(progress));
                } else {
                    audio.seekBar.setProgress(progress);
                    audio.setTimeCurrent("0:00");
                }
                // Once playback stops the reposting ends, and the updates resume only when
                // progressUpdater is posted again.
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
