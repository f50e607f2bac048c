/*
 * Scrolls the given view vertically to the activity's trackInfoScrollY with horizontal offset 0.
 * The offset is read when the task runs, not when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable5 implements Runnable {
    private final Audio111312 activity;
    private final ScrollView scrollView;

    ScrollRunnable5(Audio111312 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
