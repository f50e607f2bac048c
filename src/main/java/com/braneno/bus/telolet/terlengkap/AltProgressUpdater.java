/*
 * Self-rescheduling tick that copies the service's playback position into the seek bar and time
 * text, then re-posts audio.seekUpdater after 1000 ms while the service is playing.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Updates the seek bar progress every second during playback.
 */
final class AltProgressUpdater implements Runnable {

    final Audio111322 audio;

    AltProgressUpdater(Audio111322 audio) {
        this.audio = audio;
    }

    public final void run() {
        if (audio.audioService == null) {
            return;
        }
        if (audio.seekBar != null)
        {
            int position = audio.audioService.getPosition();
            if (position != -1)
            {
                audio.seekBar.setProgress(position);
                audio.setCurrentTimeText(Audio111322.formatTime(position));
            } else
            {
                audio.seekBar.setProgress(position);
                audio.setCurrentTimeText("0:00");
            }
            // Only re-post if we're still playing
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
            }
        }
    }
}
