/*
 * Runnable that scrolls the given view to the saved vertical offset moreInfoScrollY, with the
 * horizontal position at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111376ScrollRunnable implements Runnable {
	final Audio111376 audio;
	final ScrollView scrollView;

	Audio111376ScrollRunnable(Audio111376 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.scrollTo(0, audio.moreInfoScrollY);
	}
}
