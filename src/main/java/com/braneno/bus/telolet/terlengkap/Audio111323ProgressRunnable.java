package com.braneno.bus.telolet.terlengkap;

// Audio111323's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class Audio111323ProgressRunnable implements Runnable {
    final Audio111323 activity;

    Audio111323ProgressRunnable(Audio111323 activity) {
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
