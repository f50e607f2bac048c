/*
 * Each run reads the service position once and copies it into Audio111328's seekBar and time
 * label. Further runs exist only while isPlaying() holds, because the run reposts the activity's
 * progressUpdater field.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111328's seek bar update, posted every second while playing (its copy of ProgressRunnable2, lost beside Audio111306's).
final class ProgressRunnable111328 implements Runnable {
    final Audio111328 audio;

    ProgressRunnable111328(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // Before both the service and the seek bar exist, a run does nothing and schedules
        // nothing.
        if (audio.audioService != null && audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            // A position of -1 means there is no position, so the label falls back to 0:00.
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setTimeCurrent(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(position);
                audio.setTimeCurrent("0:00");
            }
            // The post goes through the seek bar, so the next pass runs on the UI thread. Once
            // playback stops, the chain ends until something posts again.
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            }
        }
    }
}
