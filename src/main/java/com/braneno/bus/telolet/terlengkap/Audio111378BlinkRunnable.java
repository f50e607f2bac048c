/*
 * Runnable that flips the current-time view between visible and invisible on each run, using
 * blinkVisible as the toggle.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class Audio111378BlinkRunnable implements Runnable {
	final Audio111378 audio;

	Audio111378BlinkRunnable(Audio111378 audio) {
		this.audio = audio;
	}

	public final void run() {
		// With no view bound the flip is skipped and blinkVisible keeps its value.
		if (audio.currentTimeView != null) {
			if (audio.blinkVisible) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
}
