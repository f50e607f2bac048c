package com.braneno.bus.telolet.terlengkap;

// Audio111358's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class ProgressUpdateRunnable111358 implements Runnable {
    final Audio111358 activity;

    ProgressUpdateRunnable111358(Audio111358 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.player != null && activity.seekBar != null) {
            int position = activity.player.getPosition();
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setPositionText(TimeFormatter.format(position));
            } else {
                activity.seekBar.setProgress(0);
                activity.setPositionText("0:00");
            }
            if (activity.player.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
