/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, reading that value when
 * run rather than when created.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {

    ScrollToEndRunnable(Audio111381 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    final Audio111381 activity;
    final ScrollView scrollView;
}
