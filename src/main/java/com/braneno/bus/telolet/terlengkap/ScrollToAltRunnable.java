/*
 * Scrolls the given view to horizontal 0 and the activity's saved vertical offset, reading that
 * offset when the runnable runs.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToAltRunnable implements Runnable {
    final Audio111329 audio;
    final ScrollView scrollView;

    ScrollToAltRunnable(Audio111329 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
