/*
 * Each run copies the service's position into the seek bar and the time label, then reposts itself
 * after 1000 ms while the service is playing, so the loop ends by itself once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class SeekBarUpdateRunnable387 implements Runnable {
    final Audio111387 audio;

    SeekBarUpdateRunnable387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        if (audio.audioService != null)
            if (audio.seekBar != null) {
                int position = audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime(TimeFormatter.format(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime("0:00");
                }
                if (audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.seekBarUpdater, 1000L);
            }
    }
}
