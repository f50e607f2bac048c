/*
 * Scrolls the given ScrollView to the screen's trackInfoScrollY with x at zero; the value is read
 * when the runnable runs, not when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111323's track-info dialog: restores its scroll position.
final class Audio111323ScrollRunnable implements Runnable {
    final Audio111323 audio;
    final ScrollView scrollView;

    Audio111323ScrollRunnable(Audio111323 a, ScrollView sv) {
        this.audio = a;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
