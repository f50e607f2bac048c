/*
 * Scrolls the given view to the activity's stored trackInfoScrollY with x fixed at 0; the value is
 * read when run() executes, not when the runnable is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable387 implements Runnable {
    final Audio111387 audio;
    final ScrollView view;

    ScrollToPositionRunnable387(Audio111387 activity, ScrollView scrollView) {
        audio = activity;
        view = scrollView;
    }

    @Override
    public final void run() {
        view.scrollTo(0, audio.trackInfoScrollY);
    }
}
