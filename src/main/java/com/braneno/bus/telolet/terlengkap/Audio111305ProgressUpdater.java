/*
 * Keeps the Audio111305 seek bar and time label in step with the audio service position. It
 * reposts itself every 1000 ms while the service reports playing, and the chain ends once playback
 * stops. Nothing happens if the service or the seek bar is null.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111305ProgressUpdater implements Runnable {
    final Audio111305 audio;

    Audio111305ProgressUpdater(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int pos = this.audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, which ProgressBar clamps to 0,
                // but the label shows 0:00 instead of formatting -1.
                if (pos != -1) {
                    this.audio.seekBar.setProgress(pos);
                    this.audio.setCurrentTime(TimeFormatter.format(pos));
                } else {
                    this.audio.seekBar.setProgress(pos);
                    this.audio.setCurrentTime("0:00");
                }

                if (this.audio.audioService.isPlaying()) {
                    // It reposts whatever runnable is stored in the progressUpdater field, not
                    // necessarily this instance.
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
