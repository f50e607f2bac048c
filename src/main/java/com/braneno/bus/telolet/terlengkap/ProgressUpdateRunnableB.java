/*
 * Copies the service's playback position into the Audio111381 seek bar and time label. While the
 * service is playing, it reposts itself every 1000 ms.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnableB implements Runnable {
	
	final Audio111381 activity;
	
	ProgressUpdateRunnableB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (this.activity.audioService != null) {
			if (this.activity.seekBar != null) {
				int position = this.activity.audioService.getPosition();
				// A position of -1 is still passed to the seek bar, but the label shows 0:00.
				if (position != -1) {
					this.activity.seekBar.setProgress(position);
					this.activity.setTimeCurrent(Audio111381.formatTime(position));
				} else {
					this.activity.seekBar.setProgress(position);
					this.activity.setTimeCurrent("0:00");
				}
				// When the service is not playing, nothing is reposted and the updates stop.
				if (this.activity.audioService.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000);
				}
			}
		}
	}
	
}
