/*
 * Copies the playback position into the seek bar and the current-time text, and reposts the
 * activity's progressUpdater every second while playback continues.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable10 implements Runnable {
    final Audio111329 audio;

    ProgressUpdateRunnable10(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int cur = this.audio.audioService.getPosition();
                // A position of -1 is still written to the seek bar, but the text shows 0:00
                // instead of a formatted -1.
                if (cur != -1) {
                    this.audio.seekBar.setProgress(cur);
                    this.audio.setTimeCurrent(TimeFormatter.format(cur));
                } else {
                    this.audio.seekBar.setProgress(cur);
                    this.audio.setTimeCurrent("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    // Reposting only while playing ends the loop on pause or stop, so updates
                    // resume only if the runnable is posted again.
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
                }
            }
        }
    }
}
