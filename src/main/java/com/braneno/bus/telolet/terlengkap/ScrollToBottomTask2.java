package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Restore the scroll position of the track info dialog window
final class ScrollToBottomTask2 implements Runnable {
	final Audio111344 owner;
	final ScrollView scrollView;
	ScrollToBottomTask2(Audio111344 a,ScrollView s) {
		super();
		this.owner=a;
		this.scrollView=s;
	}
	
	@Override
    public final void run() {
    	scrollView.scrollTo(0, owner.trackInfoScrollY);
    }
}
