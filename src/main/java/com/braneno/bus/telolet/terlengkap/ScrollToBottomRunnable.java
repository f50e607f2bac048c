/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY. The offset is read when
 * the runnable runs, not when it is constructed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToBottomRunnable implements Runnable {
   final ScrollView scrollView;
   final Audio111370 activity;
   
   ScrollToBottomRunnable(Audio111370 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
