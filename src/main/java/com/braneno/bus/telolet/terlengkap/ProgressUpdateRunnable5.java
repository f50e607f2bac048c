/*
 * Refreshes the seek bar and time text from the player's position. It reposts the activity's
 * progressUpdater every second only while the player is playing, so updates stop on their own when
 * playback stops.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressUpdateRunnable5 implements Runnable {

	final Audio111397 activity;

	ProgressUpdateRunnable5(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.player != null) {
			if (this.activity.seekBar != null) {
				int millis = this.activity.player.getPosition();
				// A position of -1 still goes to the seek bar, but the text shows 0:00.
				if (millis != -1) {
					this.activity.seekBar.setProgress(millis);
					this.activity.setTimeText(TimeFormatter.format(millis));
				} else {
					this.activity.seekBar.setProgress(millis);
					this.activity.setTimeText("0:00");
				}

				if (this.activity.player.isPlaying()) {
					this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000L);
				}
			} else {
			}
		}

	}

}
