/*
 * Refreshes the seek bar and current-time text from the player's position. While playing, it posts
 * the activity's progressUpdater again one second later, which keeps a once-a-second refresh loop
 * going.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateTask2 implements Runnable {
    final Audio111346 activity;

    ProgressUpdateTask2(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                final int position = activity.audioService.getPosition();
                // A position of -1 shows 0:00. The bar still receives -1, which SeekBar clamps to
                // its lowest value.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(TimeFormatter.format(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText("0:00");
                }
                // No post is made once playback is not playing, so the loop ends until something
                // posts progressUpdater again.
                if ( activity.audioService.isPlaying() ) { // next update if playing
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                }
            } else {
            }
        }
    }
}
