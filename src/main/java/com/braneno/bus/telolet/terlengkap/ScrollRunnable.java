/*
 * Scrolls the given view to the trackInfoScrollY value read at the moment it runs, with the
 * horizontal offset fixed at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio111360 audio;
    final ScrollView scrollView;

    ScrollRunnable(Audio111360 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
