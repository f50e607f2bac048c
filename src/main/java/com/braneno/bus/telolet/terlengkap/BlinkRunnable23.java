/*
 * Each run blinks the current-time view: it shows it (0) when trackInfoRequested is true, hides it
 * (4) otherwise, then flips the flag for the next run.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable23 implements Runnable
{
  final Audio111307 activity;

  BlinkRunnable23(Audio111307 activity){
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.currentTimeView != null) {
      if (activity.trackInfoRequested)
        activity.currentTimeView.setVisibility(0);
      else
        activity.currentTimeView.setVisibility(4);
      activity.trackInfoRequested = (!activity.trackInfoRequested);
    }
  }
}
