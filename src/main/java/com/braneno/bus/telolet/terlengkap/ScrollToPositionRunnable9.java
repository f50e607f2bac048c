package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Restores the track info ScrollView to its saved Y offset.
 */
final class ScrollToPositionRunnable9 implements Runnable {

    final Audio111319 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnable9(Audio111319 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
