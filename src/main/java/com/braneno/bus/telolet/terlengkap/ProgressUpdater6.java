/*
 * Pushes the player's position into the seek bar and the time label. While the player is playing,
 * it reposts the activity's progressUpdater every 1000 ms. The loop ends once playback stops or
 * the service or seek bar is gone.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdater6 implements Runnable {

    final Audio111339 audio;

    ProgressUpdater6(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void run() {
        if (audio.audioService == null) {
            return;
        }

        if (audio.seekBar == null) {
            return;
        }

        int progress = audio.audioService.getPosition();

        // A position of -1 shows 0:00 rather than a formatted time.
        if (progress != -1) {
            audio.seekBar.setProgress(progress);
            String formatted = TimeFormatter.format(progress);
            audio.setCurrentTimeText(formatted);
        } else {
            audio.seekBar.setProgress(progress);
            audio.setCurrentTimeText("0:00");
        }

        if (audio.audioService.isPlaying()) {
            audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
        }
    }
}
