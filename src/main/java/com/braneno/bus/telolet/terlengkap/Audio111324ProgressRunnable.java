/*
 * Copies the service position into the seek bar and time label, then reposts itself 1000 ms later
 * only while the service is still playing, so the loop ends once playback stops or pauses.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324ProgressRunnable implements Runnable {
	final Audio111324 audio;

	Audio111324ProgressRunnable(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void run() {
		if (this.audio.audioService != null) {
			if (this.audio.seekBar != null) {
				int position = this.audio.audioService.getPosition();
				// A position of -1 is still passed to setProgress, but the label shows "0:00"
				// instead of a formatted time.
				if (position != -1) {
					this.audio.seekBar.setProgress(position);
					this.audio.setTimeLabel(TimeFormatter.format(position));
				} else {
					this.audio.seekBar.setProgress(position);
					this.audio.setTimeLabel("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000);
					return;
				}
				return;
			}
		}
	}
}
