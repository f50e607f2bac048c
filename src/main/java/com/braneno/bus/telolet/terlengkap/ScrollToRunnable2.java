/*
 * Scrolls the given view to horizontal 0 and the other activity's saved vertical offset, read when
 * the runnable runs.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable {
    final Audio111328 audio;
    final ScrollView scrollView;

    ScrollToRunnable2(Audio111328 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
