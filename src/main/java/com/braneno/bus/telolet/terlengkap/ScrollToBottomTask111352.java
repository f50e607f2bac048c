/*
 * Scrolls the given ScrollView to x 0 and to Audio111352's trackInfoScrollY, which is read when
 * run() executes, not at construction.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomTask111352 implements Runnable {
    final Audio111352 audio;
    final ScrollView scrollView;

	ScrollToBottomTask111352(Audio111352 a, ScrollView s) {
        this.audio = a;
        this.scrollView = s;
    }
    
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
