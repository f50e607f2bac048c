/*
 * Each run blinks the current-time view: it shows it (0) when restartPending is true, hides it (4)
 * otherwise, then flips the flag for the next run.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable12 implements Runnable
{
  final Audio111306 activity;

  BlinkRunnable12(Audio111306 activity){
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.currentTimeView != null) {
      if (activity.restartPending)
        activity.currentTimeView.setVisibility(0);
      else
        activity.currentTimeView.setVisibility(4);
      activity.restartPending = (!activity.restartPending);
    }
  }
}
