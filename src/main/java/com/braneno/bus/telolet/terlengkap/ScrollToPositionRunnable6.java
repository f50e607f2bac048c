/*
 * Restores the given ScrollView's vertical position to the activity's trackInfoScrollY, keeping x
 * at 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollToPositionRunnable6 implements Runnable
{
  final Audio111306 activity;
  final ScrollView scrollView;
  ScrollToPositionRunnable6(Audio111306 activity, ScrollView scrollView){
    this.activity = activity;
    this.scrollView = scrollView;
  }
  @Override
  public final void run() {
    this.scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
