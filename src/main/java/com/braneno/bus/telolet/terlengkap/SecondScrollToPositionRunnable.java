/*
 * Scrolls the given view vertically to the activity's trackInfoScrollY, read when the runnable
 * runs, keeping the horizontal offset at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class SecondScrollToPositionRunnable implements Runnable {
   final ScrollView scrollView;
   final Audio111338 activity;

   SecondScrollToPositionRunnable(Audio111338 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
