/*
 * Restores Audio111364's track-info ScrollView to the vertical offset saved in trackInfoScrollY.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111364's track-info dialog: scrolls back to where it was.
final class ScrollRunnable111364 implements Runnable {
    final Audio111364 audio;
    final ScrollView scrollView;

    ScrollRunnable111364(Audio111364 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The x offset stays 0. The saved y is read when run() executes, not at construction.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
