/*
 * Scrolls the given ScrollView to x 0 and to the vertical offset in Audio111304.trackInfoScrollY,
 * reading the offset when the task runs. It behaves the same as the Audio111305 variant.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable {
    final Audio111304 audio;
    final ScrollView scrollView;

    ScrollToBottomTask(Audio111304 a, ScrollView sv) {
        this.audio = a;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
