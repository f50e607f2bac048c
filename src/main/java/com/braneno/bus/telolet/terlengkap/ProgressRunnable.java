/*
 * Copies the audio service's position into the owner's seek bar and time label. It re-posts the
 * owner's positionUpdater one second later while playback continues.
 */
package com.braneno.bus.telolet.terlengkap;

final class ProgressRunnable implements Runnable {

	final Audio111383 owner;

	ProgressRunnable(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.audioService == null) {
			return;
		}

		if (owner.seekBar != null) {

			final int progress = owner.audioService.getPosition();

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
			if (owner.audioService.isPlaying()) {
				owner.seekBar.postDelayed(owner.positionUpdater, 1000);
			}

		}
	}

}
