/*
 * Scrolls the given view to the screen's saved trackInfoScrollY offset, with the horizontal offset
 * fixed at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
	
	final Audio111379 activity;
	final ScrollView scrollView;
	
	ScrollRunnable3(Audio111379 audio, ScrollView sv) {
		activity = audio;
		scrollView = sv;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
	
}
