package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * ScrollToPositionRunnable22. Scrolls the given ScrollView to the
 * position saved in Audio111341.
 */
final class ScrollToPositionRunnable22
        implements Runnable {


    final Audio111341 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable22(Audio111341 audio, ScrollView scrollview) {
        this.audio = audio;
        this.scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.scrollY);
    }
}
