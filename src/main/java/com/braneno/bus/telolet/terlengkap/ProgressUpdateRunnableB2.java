/*
 * Refreshes the seek bar and time text from the service's playback position. While the service
 * reports playing, it reposts the activity's positionUpdater on the seek bar one second later.
 * Nothing happens if the service or the seek bar is missing.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnableB2 implements Runnable {
    final Audio111396 activity;

    ProgressUpdateRunnableB2(final Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {

            if (activity.seekBar != null) {

                // Update progress bar from current position
                final int position = activity.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the text shows 0:00 instead
                // of a formatted -1.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }

                // Update again in a second while playing
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.positionUpdater,
                            1000L);
                }

            } else {
            }
        }
    }
}
