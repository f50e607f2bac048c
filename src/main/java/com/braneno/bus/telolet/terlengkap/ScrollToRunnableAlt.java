/*
 * Restores a ScrollView to the Audio111355 activity's infoScrollY offset, reading the field when
 * run, not when constructed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToRunnableAlt
    implements Runnable
{

    final Audio111355 activity;
    final ScrollView scrollView;

    ScrollToRunnableAlt(Audio111355 audio1113551, ScrollView scrollview)
    {
        activity = audio1113551;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.infoScrollY);
    }
}
