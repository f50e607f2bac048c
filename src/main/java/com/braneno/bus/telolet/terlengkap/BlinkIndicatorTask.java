/*
 * Blinks the activity's current-time view. Each run shows or hides it according to serviceStarted,
 * which this task uses as the blink phase.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkIndicatorTask implements Runnable {
    final Audio111346 activity;

    BlinkIndicatorTask(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.serviceStarted) {
                activity.currentTimeView.setVisibility ( View.VISIBLE );
            } else {
                activity.currentTimeView.setVisibility ( View.INVISIBLE );
            }
            // Inverting the flag makes the next run show the opposite state. When the view is null
            // the flag is left alone, so the blink pauses.
            activity.serviceStarted = activity.serviceStarted != true;
        }
    }
}
