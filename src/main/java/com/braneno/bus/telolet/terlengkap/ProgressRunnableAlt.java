package com.braneno.bus.telolet.terlengkap;

final class ProgressRunnableAlt implements Runnable {

	final Audio111385 owner;

	ProgressRunnableAlt(final Audio111385 owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.audioService == null) {
			return;
		}

		if (owner.seekBar != null) {

			final int progress = owner.audioService.getPosition();

			if (progress != -1) {
				owner.seekBar.setProgress(progress);
				owner.setTimeCurrent(Audio111385.access$3000(progress));
			} else {
				owner.seekBar.setProgress(progress);
				owner.setTimeCurrent("0:00");
			}

			if (owner.audioService.isPlaying()) {
				owner.seekBar.postDelayed(owner.positionUpdater, 1000);
			}

		} else {

			Audio111385.access$4000();
		}
	}

}
