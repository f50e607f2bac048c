/*
 * Scrolls the given scroll view vertically to the activity's stored infoScrollY offset, with the
 * horizontal position fixed at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5 implements Runnable {

	final Audio111396 activity;
	final ScrollView scrollView;

	ScrollToPositionRunnable5(Audio111396 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		this.scrollView.scrollTo(0, this.activity.infoScrollY);
	}

}
