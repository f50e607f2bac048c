package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111322's track-info dialog: scrolls back to the position it had.
final class ScrollRestoreRunnable implements Runnable {
    final Audio111322 activity;
    final ScrollView scrollView;

    ScrollRestoreRunnable(Audio111322 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
