/*
 * Scrolls the given ScrollView to x 0 and the activity's infoScrollY, read when the runnable runs
 * rather than when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {

	final Audio111366 activity;
	final ScrollView scrollView;
	
	ScrollToPositionRunnable(Audio111366 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.infoScrollY);
	}
	
}
