/*
 * Scrolls the given ScrollView to x 0 and the activity's trackInfoScrollY, reading that value when
 * the runnable runs rather than when it is created.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToRunnable3 implements Runnable {
  final Audio111342 activity;
  final ScrollView scrollView;

  ScrollToRunnable3(Audio111342 paramAudio111342, ScrollView paramScrollView)
  {
    activity = paramAudio111342;
    scrollView = paramScrollView;
  }
  
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
