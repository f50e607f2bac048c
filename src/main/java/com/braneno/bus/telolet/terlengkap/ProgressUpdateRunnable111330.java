package com.braneno.bus.telolet.terlengkap;

// Audio111330's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class ProgressUpdateRunnable111330 implements Runnable {
    final Audio111330 activity;

    ProgressUpdateRunnable111330(Audio111330 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setPositionText(TimeFormatter.format(position));
            } else {
                activity.seekBar.setProgress(0);
                activity.setPositionText("0:00");
            }
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
