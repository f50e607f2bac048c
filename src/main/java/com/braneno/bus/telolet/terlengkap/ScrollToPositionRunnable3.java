package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Scrolls a scroll view to the saved track info position.
 */
final class ScrollToPositionRunnable3 implements Runnable
{
    final Audio111388 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable3(
        Audio111388 activity,
        ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
