/*
 * When run, scrolls the given ScrollView to x 0 and to the vertical offset stored in
 * trackInfoScrollY on the Audio111375.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable2
        implements Runnable {
    final Audio111375 audio;

    final ScrollView scrollView;

    ScrollRunnable2(Audio111375 audio111375, ScrollView scrollview) {
        this.audio = audio111375;
        this.scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
