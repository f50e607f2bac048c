package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Restores the scroll position to a previously saved Y offset.
 */
class ScrollToRunnable4 implements Runnable {

    final Audio111350 audio;

    final ScrollView scrollView;

    ScrollToRunnable4(Audio111350 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    public void run() {
        scrollView.scrollTo(0, audio.scrollY);
    }
}
