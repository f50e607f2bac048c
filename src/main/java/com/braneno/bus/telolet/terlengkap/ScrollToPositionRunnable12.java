package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * ScrollToPositionRunnable12. Scrolls the given ScrollView to the
 * position saved in Audio111340.
 */
final class ScrollToPositionRunnable12
        implements Runnable {


    final Audio111340 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable12(Audio111340 audio, ScrollView scrollview) {
        this.audio = audio;
        this.scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollY);
    }
}
