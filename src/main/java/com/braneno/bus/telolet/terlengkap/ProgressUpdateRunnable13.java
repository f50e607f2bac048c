/*
 * Copies the player position into the seek bar and time label and reposts itself every second
 * while playing, which forms the progress loop. The loop stops when playback stops or the service
 * is gone.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable13 implements Runnable
{
    final Audio111342 activity;

    ProgressUpdateRunnable13(Audio111342 paramAudio111342)
    {
        this.activity = paramAudio111342;
    }

    public final void run()
    {
        if (this.activity.audioService != null)
        {
            int i;
            if (this.activity.seekBar != null)
            {
                i = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00.
                if (i != -1)
                {
                    this.activity.seekBar.setProgress(i);
                    this.activity.setCurrentTime(this.activity.formatTime(i));
                }
                else
                {
                    this.activity.seekBar.setProgress(i);
                    this.activity.setCurrentTime("0:00");
                }
                // The repost goes through seekBar using the activity's progressRunnable, so the
                // loop continues only while isPlaying is true.
                if (this.activity.audioService.isPlaying())
                    this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000L);
            }
            else
            {
                // Without a seek bar nothing is reposted, and Audio111342.secondFlag is called
                // instead.
                Audio111342.secondFlag();
            }
        }
    }
}
