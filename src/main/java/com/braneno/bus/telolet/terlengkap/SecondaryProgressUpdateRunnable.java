/*
 * Refreshes the seek bar and current-time label from the service's playback position. While the
 * service keeps playing, it reposts progressUpdater one second later, so a single post starts a
 * loop that ends once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class SecondaryProgressUpdateRunnable implements Runnable {
    private final Audio111313 activity;

    SecondaryProgressUpdateRunnable(Audio111313 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int pos = activity.audioService.getPosition();
                if (pos != -1)
                {
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime(TimeFormatter.format(pos));
                }
                else
                {
                    // A position of -1 is still written to the bar unchanged, while the label
                    // shows 0:00 instead of a formatted time.
                    activity.seekBar.setProgress(pos);
                    activity.setCurrentTime("0:00");
                }

                if (activity.audioService.isPlaying())
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
            }
        }
    }
}
