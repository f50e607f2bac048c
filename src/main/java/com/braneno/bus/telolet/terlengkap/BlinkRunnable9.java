/*
 * Toggles the activity's blinkView once per run: blinkVisible picks the visibility to apply and is
 * then inverted, so successive runs alternate.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable9 implements Runnable {
    final Audio111391 activity;

    BlinkRunnable9(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        // With no view, the flag is left unchanged.
        if (activity.blinkView != null) {
            if (activity.blinkVisible) {
                activity.blinkView.setVisibility(View.VISIBLE);
            } else {
                activity.blinkView.setVisibility(View.INVISIBLE);
            }
            activity.blinkVisible = !activity.blinkVisible;
        }
    }
}
