/*
 * Scrolls the given ScrollView to x 0 and the activity's savedScrollY, which the info runnables
 * reset to 0 before they show dialog 2.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToEndRunnableB implements Runnable {

    ScrollToEndRunnableB(Audio111382 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.savedScrollY);
    }

    final Audio111382 activity;
    final ScrollView scrollView;
}
