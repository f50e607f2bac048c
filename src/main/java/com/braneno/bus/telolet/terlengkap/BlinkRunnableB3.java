/*
 * Toggles the activity's current-time view between visible and invisible on each run, so running
 * it repeatedly makes the time display blink.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableB3 implements Runnable {
    final Audio111396 activity;

    BlinkRunnableB3(final Audio111396 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            // blinkOn holds the state for this run and is flipped afterwards; with no view, the
            // flag is left as it is.
            if (activity.blinkOn) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            activity.blinkOn = !activity.blinkOn;
        }
    }
}
