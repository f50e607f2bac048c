package com.braneno.bus.telolet.terlengkap;

/**
 * Updates the seek bar progress and current time display.
 * Posts the position updater again after 1000ms while playback is still active.
 */
class ProgressUpdateRunnable16 implements Runnable {

    final Audio111350 audio;

    ProgressUpdateRunnable16(Audio111350 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.audioService == null) return;

        if (audio.seekBar != null) {
            int position = audio.audioService.getPosition();

            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime("0:00");
            }

            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.positionUpdater, 1000);
            }
        }
    }
}
