/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollPosition, which is read when the
 * task runs rather than when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionTask4 implements Runnable {
    final Audio111332 audio;
    final ScrollView view;
    
    ScrollToPositionTask4(final Audio111332 audio, final ScrollView view) {
        super();
        this.audio = audio;
        this.view = view;
    }
    
    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.scrollPosition);
    }
}
