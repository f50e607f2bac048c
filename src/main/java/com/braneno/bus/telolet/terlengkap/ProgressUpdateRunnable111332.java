package com.braneno.bus.telolet.terlengkap;

// Audio111332's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class ProgressUpdateRunnable111332 implements Runnable {
    final Audio111332 activity;

    ProgressUpdateRunnable111332(Audio111332 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioPlayer != null && activity.seekBar != null) {
            int position = activity.audioPlayer.getPosition();
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setPositionText(TimeFormatter.format(position));
            } else {
                activity.seekBar.setProgress(0);
                activity.setPositionText("0:00");
            }
            if (activity.audioPlayer.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
