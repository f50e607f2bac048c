/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY with x kept at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final Audio111395 activity;
    final ScrollView scrollView;

    ScrollToRunnable(final Audio111395 activity,
            final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The offset is read when run, not when constructed, so later changes to trackInfoScrollY
        // apply.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
