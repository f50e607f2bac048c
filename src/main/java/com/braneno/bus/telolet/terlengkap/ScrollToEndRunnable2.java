/*
 * Scrolls a ScrollView to the vertical offset held in Audio111347.trackInfoScrollY. The offset is
 * read when run() executes, not when the runnable is built, and x is always 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToEndRunnable2 implements Runnable
{
    final Audio111347 activity;
    final ScrollView scrollView;
    
    ScrollToEndRunnable2(final Audio111347 activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
