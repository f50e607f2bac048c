package com.braneno.bus.telolet.terlengkap;

/**
 * ProgressUpdater7. Polls the AudioService of Audio111341 for the
 * current playback position and updates the seek bar and the time text.
 */
final class ProgressUpdater7
        implements Runnable {


    final Audio111341 audio;

    ProgressUpdater7(Audio111341 audio) {
        this.audio = audio;
    }

    /**
     * Reads the current position from the service, updates the seek bar
     * and time label, and reschedules itself every second while playing.
     */
    @Override
    public final void run() {
        // Nothing to do without an AudioService to query
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getPosition();
                // -1 means there is no position
                if (position != -1) {
                    // Move the seek bar thumb to match playback position
                    audio.seekBar.setProgress(position);
                    // Update the track time text label
                    audio.setPositionText(TimeFormatter.format(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setPositionText("0:00");
                }
                // keep polling as long as playback is active
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed( audio.progressUpdater, 1000L );
                }
            } else {
            }
        }
    }
}
