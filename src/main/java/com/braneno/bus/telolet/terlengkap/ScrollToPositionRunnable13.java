/*
 * Scrolls the given ScrollView to x 0 and to trackInfoScrollY. The offset is read when the
 * runnable runs, not when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable13
    implements Runnable
{
    final Audio111348 audio;
    final ScrollView view;

    ScrollToPositionRunnable13(Audio111348 audio, ScrollView scrollview)
    {
        this.audio = audio;
        view = scrollview;
    }
    
    @Override
    public final void run()
    {
        view.scrollTo(0, audio.trackInfoScrollY);
    }
}
