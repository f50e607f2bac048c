package com.braneno.bus.telolet.terlengkap;

/**
 * Sets the Audio111394 seek bar and time text from the player position, then posts
 * audio.progressUpdater again one second later while playing.
 */
final class ProgressUpdateRunnable4 implements Runnable {
	
	final Audio111394 audio;
	
	ProgressUpdateRunnable4(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int progress = audio.audioService.getPosition();
				// A position of -1 is still passed to the seek bar, but the text shows 0:00
				// instead of a formatted time.
				if (progress != -1) {
					audio.seekBar.setProgress(progress);
					audio.setTimeText(TimeFormatter.format(progress));
				} else {
					audio.seekBar.setProgress(progress);
					audio.setTimeText("0:00");
				}
				// Keep updating once a second while playing
				if (audio.audioService.isPlaying())
					audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
			} else {
			}
		}
	}
}
