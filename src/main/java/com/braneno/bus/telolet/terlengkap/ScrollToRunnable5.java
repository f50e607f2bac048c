/*
 * Restores a ScrollView to the Audio111354 activity's infoScrollY offset, reading the field when
 * run, not when constructed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToRunnable5
    implements Runnable
{

    final Audio111354 activity;
    final ScrollView scrollView;

    ScrollToRunnable5(Audio111354 audio1111354, ScrollView scrollview)
    {
        activity = audio1111354;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.infoScrollY);
    }
}
