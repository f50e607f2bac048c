/*
 * Copies the player service's position into the seek bar and time label of an Audio111385 owner.
 * It re-posts positionUpdater one second later while playing.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressRunnableAlt implements Runnable {

	final Audio111385 owner;

	ProgressRunnableAlt(final Audio111385 owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.playerService == null) {
			return;
		}

		if (owner.seekBar != null) {

			final int progress = owner.playerService.getPosition();

			// A position of -1 is still written to the seek bar, but the label shows 0:00 instead
			// of a formatted time.
			if (progress != -1) {
				owner.seekBar.setProgress(progress);
				owner.setTimeCurrent(TimeFormatter.format(progress));
			} else {
				owner.seekBar.setProgress(progress);
				owner.setTimeCurrent("0:00");
			}

			// Once playback stops, nothing is re-posted, so the updates end until something posts
			// again.
			if (owner.playerService.isPlaying()) {
				owner.seekBar.postDelayed(owner.positionUpdater, 1000);
			}

		}
	}

}
