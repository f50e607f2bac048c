/*
 * Copies the service's playback position into the seek bar and time label. While the service is
 * playing, it reposts itself on the seek bar every 1000 ms.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable2 implements Runnable {
	
	final Audio111379 activity;
	
	ProgressUpdateRunnable2(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (this.activity.audioService != null) {
			if (this.activity.seekBar != null) {
				int position = this.activity.audioService.getPosition();
				// A position of -1 is still passed to the seek bar, but the label shows 0:00
				// instead of a formatted time.
				if (position != -1) {
					this.activity.seekBar.setProgress(position);
					this.activity.setTimeCurrent(TimeFormatter.format(position));
				} else {
					this.activity.seekBar.setProgress(position);
					this.activity.setTimeCurrent("0:00");
				}
				// Once playback stops, the chain ends until progressUpdater is posted again.
				if (this.activity.audioService.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
				}
			}
		}
	}
	
}
