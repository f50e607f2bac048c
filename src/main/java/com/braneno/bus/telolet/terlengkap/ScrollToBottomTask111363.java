/*
 * Scrolls the given ScrollView to Audio111363's saved trackInfoScrollY, with the x offset fixed at
 * 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomTask111363 implements Runnable {
    final Audio111363 audio;
    final ScrollView scrollView;

    ScrollToBottomTask111363(Audio111363 a, ScrollView sv) {
        this.audio = a;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        // The offset is read at run time, so the latest saved value wins.
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
