/*
 * Restores the track info scroll view to the vertical offset saved in the activity's
 * trackInfoScrollY, keeping the horizontal offset at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class AltScrollToPositionRunnable implements Runnable {
    final Audio111391 activity;
    final ScrollView scrollView;

    AltScrollToPositionRunnable(Audio111391 audio, ScrollView scrollView) {
        activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
