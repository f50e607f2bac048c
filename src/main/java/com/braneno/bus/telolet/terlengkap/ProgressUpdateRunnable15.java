/*
 * Copies the player position into the seek bar and the current time label. It reposts itself every
 * 1000 ms while the player is playing.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable15
    implements Runnable
{
    final Audio111349 audio;

    ProgressUpdateRunnable15(Audio111349 audio)
    {
        this.audio = audio;
    }
    
    @Override
    public final void run()
    {
        if(audio.audioService != null)
        {
            if(audio.seekBar != null)
            {
                int i = audio.audioService.getPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted time.
                if(i != -1)
                {
                    audio.seekBar.setProgress(i);
                    audio.setTimeCurrent(Audio111349.formatTime(i));
                } else
                {
                    audio.seekBar.setProgress(i);
                    audio.setTimeCurrent("0:00");
                }
                // Reposting only while playing ends the loop once playback pauses or stops.
                // Something must post progressUpdater again to restart it.
                if(audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            } else
            {
                Audio111349.isDebugEnabled();
            }
        }
    }
}
