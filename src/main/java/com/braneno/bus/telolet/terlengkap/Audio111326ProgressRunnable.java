package com.braneno.bus.telolet.terlengkap;

// Audio111326's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class Audio111326ProgressRunnable implements Runnable {
    final Audio111326 activity;

    Audio111326ProgressRunnable(Audio111326 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.audioService != null && activity.seekBar != null) {
            int position = activity.audioService.getPosition();
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setTrackTime(TimeFormatter.format(position));
            } else {
                activity.seekBar.setProgress(0);
                activity.setTrackTime("0:00");
            }
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
            }
        }
    }
}
