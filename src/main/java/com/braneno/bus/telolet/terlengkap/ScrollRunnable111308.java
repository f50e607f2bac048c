package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111308's track-info dialog: scrolls back to the position it had.
final class ScrollRunnable111308 implements Runnable {
    final Audio111308 activity;
    final ScrollView scrollView;

    ScrollRunnable111308(Audio111308 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
