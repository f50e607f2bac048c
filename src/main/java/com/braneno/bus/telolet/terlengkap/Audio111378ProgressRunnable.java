/*
 * Periodic position update that moves the seek bar and time label to the playback position and
 * reposts the activity's positionUpdater every 1000 ms while playing. The chain stops once the
 * service or seek bar is missing or playback is no longer playing.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111378ProgressRunnable implements Runnable {
	final Audio111378 audio;

	Audio111378ProgressRunnable(Audio111378 audio) {
		this.audio = audio;
	}

	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int position = audio.audioService.getPosition();
				// A position of -1 shows 0:00 on the label instead of a formatted time, though the
				// bar is still set to -1.
				if (position != -1) {
					audio.seekBar.setProgress(position);
					audio.setCurrentTimeText(TimeFormatter.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setCurrentTimeText("0:00");
				}
				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.positionUpdater, 1000L);
					return;
				}
			}
		}
	}
}
