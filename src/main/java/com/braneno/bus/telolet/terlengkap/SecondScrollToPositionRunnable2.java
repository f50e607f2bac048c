/*
 * Scrolls the given ScrollView to x 0 and to the trackInfoScrollY of Audio111349. The offset is
 * read when the runnable runs, not when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class SecondScrollToPositionRunnable2
    implements Runnable
{
    final Audio111349 audio;
    final ScrollView view;

    SecondScrollToPositionRunnable2(Audio111349 audio, ScrollView scrollview)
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
