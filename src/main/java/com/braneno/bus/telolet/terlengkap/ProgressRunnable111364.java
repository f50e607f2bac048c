package com.braneno.bus.telolet.terlengkap;

// Audio111364's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class ProgressRunnable111364 implements Runnable {
    final Audio111364 audio;

    ProgressRunnable111364(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null && audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setCurrentTime(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(0);
                audio.setCurrentTime("0:00");
            }
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            }
        }
    }
}
