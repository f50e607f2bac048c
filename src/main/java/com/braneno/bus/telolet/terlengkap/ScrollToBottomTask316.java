/*
 * Scrolls the given ScrollView to horizontal offset 0 and to the activity's scrollY. That value is
 * read when the task runs, not when it is constructed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomTask316 implements Runnable {
	
	ScrollToBottomTask316(Audio111316 activity, ScrollView sv) {
		mActivity = activity;
		mSv = sv;
	}
	
	public void run() {
		mSv.scrollTo(0, mActivity.scrollY); // restore the stored vertical position
	}
	
	private final Audio111316 mActivity;
	private final ScrollView mSv;
}
