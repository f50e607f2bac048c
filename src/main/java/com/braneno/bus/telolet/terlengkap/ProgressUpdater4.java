/*
 * Copies the service's playback position into the seek bar and the time text. It then posts
 * positionRunnable again one second later for as long as the service reports playing, so the loop
 * ends once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

/**
 * Periodically updates the seek bar and time text from the service.
 */
final class ProgressUpdater4 implements Runnable
{
    final Audio111388 activity;

    ProgressUpdater4(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int position = activity.audioService.getPosition();

                // A position of -1 is still written to the seek bar, but the text shows 0:00
                // instead of a formatted -1.
                if (position != -1)
                {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
                else
                {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }

                // Nothing is posted when the service is not playing, and the null checks above
                // skip the whole update when the service or seek bar is missing.
                if (activity.audioService.isPlaying())
                {
                    activity.seekBar.postDelayed(
                        activity.positionRunnable,
                        1000);
                }
            }
        }
    }
}
