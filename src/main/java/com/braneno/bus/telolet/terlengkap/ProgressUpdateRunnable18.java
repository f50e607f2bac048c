/*
 * Sets the Audio111355 seek bar and time text from the audio service's playback position. It then
 * reposts the activity's progressUpdater every second while the service reports playing, so the
 * loop ends once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable18
    implements Runnable
{

    final Audio111355 activity;

    ProgressUpdateRunnable18(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void run()
    {
        if(activity.audioService != null)
            if(activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                // A position of -1 counts as no position, so the text shows 0:00 instead of a
                // formatted time.
                if(i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText(TimeFormatter.format(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setTimeText("0:00");
                }
                if(activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
    }
}
