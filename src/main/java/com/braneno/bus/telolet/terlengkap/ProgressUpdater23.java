package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdater23 implements Runnable {

    final Audio111340 audio;

    ProgressUpdater23(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public void run() {
        if (audio.audioService == null) {
            return;
        }

        if (audio.seekBar == null) {
            Audio111340.resetProgressDisplay();
            return;
        }

        int progress = audio.audioService.getCurrentPosition();

        if (progress != -1) {
            audio.seekBar.setProgress(progress);
            String formatted = Audio111340.formatTime(progress);
            audio.setCurrentTimeText(formatted);
        } else {
            audio.seekBar.setProgress(progress);
            audio.setCurrentTimeText("0:00");
        }

        if (audio.audioService.isPlaying()) {
            audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
        }
    }
}
