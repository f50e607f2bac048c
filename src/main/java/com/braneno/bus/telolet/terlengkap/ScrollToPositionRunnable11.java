/*
 * Scrolls the given view vertically to the activity's scrollPosition, read when the runnable runs,
 * keeping the horizontal offset at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable11 implements Runnable {
   final ScrollView scrollView;
   final Audio111337 activity;

   ScrollToPositionRunnable11(Audio111337 activity, ScrollView scrollView) {
      this.activity = activity;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      this.scrollView.scrollTo(0, this.activity.scrollPosition);
   }
}
