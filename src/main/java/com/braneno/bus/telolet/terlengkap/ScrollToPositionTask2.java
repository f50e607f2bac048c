/*
 * Scrolls the given view vertically to the activity's saved trackInfoScrollY, restoring the
 * track-info scroll position.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {
	final Audio111373 audio;
	final ScrollView view;

	ScrollToPositionTask2(Audio111373 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		this.view.scrollTo(0, audio.trackInfoScrollY);
	}
}
