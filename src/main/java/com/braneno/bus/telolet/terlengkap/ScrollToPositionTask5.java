/*
 * Scrolls the given ScrollView to the activity's saved trackInfoScrollY, with the horizontal
 * offset kept at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Restore scroll position in dialog
 */
final class ScrollToPositionTask5 implements Runnable {
    final Audio111345 activity;
    final ScrollView view;

    ScrollToPositionTask5(final Audio111345 activity1, final ScrollView view1) {
        activity = activity1;
        view = view1;
    }

    @Override
    public final void run() {
        view.scrollTo ( 0, activity.trackInfoScrollY );
    }
}
