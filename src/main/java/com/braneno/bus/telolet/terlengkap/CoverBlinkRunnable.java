/*
 * Toggles the current-time view between visible (0) and invisible (4) on each run, flipping the
 * stopping flag so the next run does the opposite.
 */
package com.braneno.bus.telolet.terlengkap;

final class CoverBlinkRunnable implements Runnable {
	final Audio111373 audio;

	CoverBlinkRunnable(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.timeCurrentView != null) {
			if (audio.stopping) {
				audio.timeCurrentView.setVisibility(0);
			} else {
				audio.timeCurrentView.setVisibility(4);
			}
			audio.stopping = !audio.stopping;
		}
	}
}
