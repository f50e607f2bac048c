/*
 * Each run shows the blink view (0 is View.VISIBLE) or hides it while keeping its space (4 is
 * View.INVISIBLE), then flips blinkVisible; while blinkView is null it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111324BlinkRunnable implements Runnable {
	final Audio111324 audio;

	Audio111324BlinkRunnable(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void run() {
		if (this.audio.blinkView != null) {
			if (this.audio.blinkVisible) {
				this.audio.blinkView.setVisibility(0);
			} else {
				this.audio.blinkView.setVisibility(4);
			}
			this.audio.blinkVisible = !this.audio.blinkVisible;
		}
	}
}
