/*
 * Copies the audio service's position into the seek bar and the time text. While the service is
 * playing, it posts activity.progressUpdater on the seek bar again after 1000 ms, so updates
 * repeat once a second.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable3 implements Runnable {

    ProgressUpdateRunnable3(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With no service there is nothing to read and no repost, so the updates stop here.
        if(activity.audioService == null)
            return;
        if(activity.seekBar != null) {
            int progress = activity.audioService.getPosition();
            // A position of -1 (0xffffffff) is handled apart: the bar still receives -1, but the
            // time text shows "0:00" instead of a formatted value.
            if(progress != 0xffffffff) {
                activity.seekBar.setProgress(progress);
                activity.setTimeText(TimeFormatter.format(progress));
            } else {
                activity.seekBar.setProgress(progress);
                activity.setTimeText("0:00");
            }
            if(activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
        }
    }

    final Audio111382 activity;
}
