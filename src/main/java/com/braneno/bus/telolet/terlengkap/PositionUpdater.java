package com.braneno.bus.telolet.terlengkap;

// Audio111369's poll of the playing position: moves the seek bar and the time once a second while it plays.
final class PositionUpdater implements Runnable {
    final Audio111369 audio;

    PositionUpdater(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null && audio.seekBar != null) {
            int position = audio.audioService.getPosition();
            if (position != -1) {
                audio.seekBar.setProgress(position);
                audio.setTimeCurrent(TimeFormatter.format(position));
            } else {
                audio.seekBar.setProgress(0);
                audio.setTimeCurrent("0:00");
            }
            if (audio.audioService.isPlaying()) {
                audio.seekBar.postDelayed(audio.positionUpdater, 1000L);
            }
        }
    }
}
