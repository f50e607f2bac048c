/*
 * Updates the seek bar and the current-time text from the service's position in milliseconds,
 * showing "0:00" when the position is -1. It reposts itself every 1000 ms only while playing, so
 * pausing stops the ticks.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressTicker2 implements Runnable {
	final Audio111373 audio;

	ProgressTicker2(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService == null) {
			return;
		}
		if (audio.seekBar != null) {
			int ms = audio.audioService.getPosition();
			if (ms != -1) {
				audio.seekBar.setProgress(ms);
				audio.setTimeCurrent(TimeFormatter.format(ms));
			} else {
				audio.seekBar.setProgress(ms);
				audio.setTimeCurrent("0:00");
			}
			// keep ticking once a second while playback runs
			if (audio.audioService.isPlaying()) {
				audio.seekBar.postDelayed(audio.progressRunnable, 1000L);
			}
		}
	}
}
