/*
 * Scrolls the given ScrollView to x 0 and the Audio111369 activity's trackInfoScrollY. The offset
 * is read when the runnable runs, not when it is constructed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
   final ScrollView scrollView;
   final Audio111369 activity;
   
   ScrollToPositionRunnable2(Audio111369 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   public final void run() {
      this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
