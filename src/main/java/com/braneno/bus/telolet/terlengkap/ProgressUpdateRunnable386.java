/*
 * Each run reads the service position once and copies it into Audio111386's seekBar and time
 * label. The loop continues only because the run reposts the activity's progressUpdater field
 * while isPlaying() holds.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111386's position poll: shows the player's position, and polls again in a second while it plays.
final class ProgressUpdateRunnable386 implements Runnable {
    final Audio111386 audio;

    ProgressUpdateRunnable386(Audio111386 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // Without both a service and a seek bar, a run is a no-op and schedules nothing.
        if (audio.audioService != null && audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            // A position of -1 means there is no position: the bar goes to 0 and the label reads
            // 0:00.
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTimeText(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(0);
                audio.setCurrentTimeText("0:00");
            }
            // The post goes through the seek bar, so the next pass runs on the UI thread. A pause
            // ends the chain.
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            }
        }
    }
}
