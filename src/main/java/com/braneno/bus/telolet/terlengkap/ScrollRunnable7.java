/*
 * Restores the scroll view to the vertical offset saved in trackInfoScrollY; a value of 0 shows
 * the top.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable7 implements Runnable {

    private final Audio111339 audio;
    private final ScrollView scrollView;

    ScrollRunnable7(Audio111339 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
