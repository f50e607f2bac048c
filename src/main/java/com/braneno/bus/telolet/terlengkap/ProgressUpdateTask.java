/*
 * Copies the audio service's position into the seek bar and the elapsed-time text. While playback
 * continues, it posts the activity's progressUpdater again after 1000 ms. If the service or the
 * seek bar is null, it does nothing and schedules no further run.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateTask implements Runnable {
    final Audio111333 audio;
    
    ProgressUpdateTask(final Audio111333 audio) {
        super();
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                final int position = this.audio.audioService.getPosition();
                // A position of -1 is not formatted; the bar still receives -1 and the text is
                // fixed at 0:00.
                if (position != -1) {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setTimeText(TimeFormatter.format(position));
                }
                else {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setTimeText("0:00");
                }
                // Keep updating once per second while playing
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000L);
                }
            }
        }
    }
}
