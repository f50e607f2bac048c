package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111307's track-info dialog: scrolls back to the position it had.
final class ScrollToBottomRunnable2 implements Runnable {
    final Audio111307 activity;
    final ScrollView scrollView;

    ScrollToBottomRunnable2(Audio111307 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
