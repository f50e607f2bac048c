/*
 * Performs one blink step for the activity's blinkView. It shows or hides the view according to
 * blinkVisible, then flips that flag so the next run does the opposite.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class SecondaryBlinkRunnable implements Runnable {
    private final Audio111313 activity;

    SecondaryBlinkRunnable(Audio111313 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.blinkView != null) {
            if (activity.blinkVisible)
                activity.blinkView.setVisibility(View.VISIBLE);
            else
                activity.blinkView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
