/*
 * Scrolls the given ScrollView to the screen's scrollY as read at run time, not when the runnable
 * was built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111324ScrollRunnable implements Runnable {
	final Audio111324 audio;
	final ScrollView scrollView;

	Audio111324ScrollRunnable(Audio111324 audio111324, ScrollView scrollView) {
		this.audio = audio111324;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		this.scrollView.scrollTo(0, this.audio.scrollY);
	}
}
