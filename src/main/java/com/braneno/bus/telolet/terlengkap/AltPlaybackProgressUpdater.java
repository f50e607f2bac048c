/*
 * Moves the activity's seek bar and current-time text to the audio service's playback position.
 * While the service is playing, it then reposts positionRunnable on the seek bar for one second
 * later, so updates repeat each second and stop once playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class AltPlaybackProgressUpdater implements Runnable {
    final Audio111391 activity;

    AltPlaybackProgressUpdater(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getPosition();
                // A position of -1 is shown as 0:00 instead of being formatted.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText(TimeFormatter.format(position));
                    if (activity.audioService.isPlaying()) {
                        activity.seekBar.postDelayed(activity.positionRunnable, 1000);
                    }
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTimeText("0:00");
                    if (activity.audioService.isPlaying()) {
                        activity.seekBar.postDelayed(activity.positionRunnable, 1000);
                    }
                }
            }
        }
    }
}
