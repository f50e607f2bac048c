/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollPosition, which is read when the
 * task runs rather than when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionTaskB implements Runnable {
    final Audio111333 audio;
    final ScrollView view;
    
    ScrollToPositionTaskB(final Audio111333 audio, final ScrollView view) {
        super();
        this.audio = audio;
        this.view = view;
    }
    
    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.scrollPosition);
    }
}
