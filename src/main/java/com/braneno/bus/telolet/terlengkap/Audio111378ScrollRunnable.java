/*
 * Runnable that scrolls the given view to the saved vertical offset trackInfoScrollY, with the
 * horizontal position at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111378ScrollRunnable implements Runnable {
	final Audio111378 audio;
	final ScrollView scrollView;

	Audio111378ScrollRunnable(Audio111378 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
