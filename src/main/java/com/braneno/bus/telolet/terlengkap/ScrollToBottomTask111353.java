/*
 * Scrolls the given ScrollView to x 0 and to Audio111353's trackInfoScrollY, which is read when
 * run() executes, not at construction.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomTask111353 implements Runnable {
    final Audio111353 audio;
    final ScrollView scrollView;

	ScrollToBottomTask111353(Audio111353 a, ScrollView s) {
        this.audio = a;
        this.scrollView = s;
    }
    
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
