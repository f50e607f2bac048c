/*
 * Scrolls the given ScrollView to x 0 and to the vertical offset in Audio111305.trackInfoScrollY.
 * The offset is read when the task runs, not when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111305ScrollToBottomTask implements Runnable {
    final Audio111305 audio;
    final ScrollView scrollView;

Audio111305ScrollToBottomTask(Audio111305 a, ScrollView sv) {
        this.audio = a;
        this.scrollView = sv;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
