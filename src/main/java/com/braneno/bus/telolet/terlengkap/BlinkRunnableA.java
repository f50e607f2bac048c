/*
 * Toggles the activity's current-time view between visible and invisible on each run, so running
 * it repeatedly makes the time display blink.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableA implements Runnable {
    final Audio111395 activity;

    BlinkRunnableA(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            // handlerFlag holds the state for this run; with no view, neither the visibility nor
            // the flag changes.
            if (activity.handlerFlag) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            activity.handlerFlag = !activity.handlerFlag;
        }
    }
}
