/*
 * Performs one blink step for the current-time label. It shows or hides the label according to
 * playerStarted, then flips that flag so the next run does the opposite.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable13 implements Runnable {
    private final Audio111312 activity;

    BlinkRunnable13(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.timeCurrent != null) {
            if (activity.playerStarted)
                activity.timeCurrent.setVisibility(View.VISIBLE);
            else
                activity.timeCurrent.setVisibility(View.INVISIBLE);
            activity.playerStarted = !activity.playerStarted;
        }
    }
}
