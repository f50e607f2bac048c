/*
 * Copies the audio service's position into the seek bar and time label, then schedules seekUpdater
 * one second later while the service is playing.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdater implements Runnable {
    final Audio111360 audio;

    ProgressUpdater(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime(TimeFormatter.format(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    // When playback is not running nothing is posted, so updates stop until
                    // something posts the runnable again.
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
                }
            } else {
            }
        }
    }
}
