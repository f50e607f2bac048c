/*
 * Each run reads the service position once and mirrors it into Audio111308's seekBar and time
 * label. The next run comes only from reposting the activity's progressRunnable field, so the
 * chain ends when isPlaying() turns false.
 */
package com.braneno.bus.telolet.terlengkap;

// Audio111308's seek bar poll: shows the position once a second while the track plays.
final class ProgressRunnable111308 implements Runnable {
    final Audio111308 activity;

    ProgressRunnable111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Before both the service and the seek bar exist, a run does nothing and does not
        // reschedule.
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            // A position of -1 means there is nothing to show, so the label reads 0:00.
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.format(position));
            } else {
                activity.seekBar.setProgress(position);
                activity.setCurrentTime("0:00");
            }
            // Posting on the seek bar runs the next pass on the UI thread. A pause stops the chain
            // until something posts the runnable again.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            }
        }
    }
}
