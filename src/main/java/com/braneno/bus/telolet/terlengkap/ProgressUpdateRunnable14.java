/*
 * Reads the audio service's position and moves the seek bar and time label of Audio111347 to it.
 * While playback continues, it schedules the activity's progressUpdater again one second later, so
 * the ticker stops by itself once playing ends.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable14 implements Runnable
{
    final Audio111347 activity;
    
    ProgressUpdateRunnable14(final Audio111347 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                final int position = this.activity.audioService.getPosition();
                // A position of -1 still goes to the bar, but the label is forced to "0:00"
                // instead of a formatted time.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(TimeFormatter.format(position));
                }
                else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    // Nothing is reposted when the service or the seek bar is null or playback has
                    // stopped. Restarting the ticker is then left to other code.
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
                }
            }
            else {
            }
        }
    }
}
