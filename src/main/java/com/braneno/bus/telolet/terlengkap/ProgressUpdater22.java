package com.braneno.bus.telolet.terlengkap;

// ========== Progress Updater ==========
// Reads the playback position from audioService, reposting itself every 1000ms while playing.
// Keeps the seekbar and current time label in sync with playback.

final class ProgressUpdater22
        implements Runnable {
    final Audio111376 audio;

    ProgressUpdater22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void run() {
        if (this.audio.audioService == null)
            return;

        if (this.audio.seekBar == null) {
            return;
        }

        int position = this.audio.audioService.getPosition();
        if (position != -1) {
            // Valid position — update seekbar and time display
            this.audio.seekBar.setProgress(position);
            this.audio.setCurrentTimeText(TimeFormatter.format(position));
        } else {
            this.audio.seekBar.setProgress(position);
            this.audio.setCurrentTimeText("0:00");
        }

        // Self-schedule next tick only while audio is actively playing.
        if (this.audio.audioService.isPlaying())
            this.audio.seekBar.postDelayed(this.audio.positionUpdater, 1000L);
    }
}
