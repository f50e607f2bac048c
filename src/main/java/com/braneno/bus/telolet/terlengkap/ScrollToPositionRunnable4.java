/*
 * Scrolls the track info scroll view back to the activity's saved trackInfoScrollY, with the
 * horizontal offset fixed at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
    final Audio111389 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable4(Audio111389 audio, ScrollView scrollView) {
        activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
