/*
 * Each run flips the current-time view between visible and invisible, using the activity's
 * tracksChanged field as the phase, so posting it repeatedly makes the time display blink; without
 * that view it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable26 implements Runnable {
    final Audio111342 activity;

    BlinkRunnable26(Audio111342 paramAudio)
    {
        this.activity = paramAudio;
    }

    public final void run()
    {
        if (this.activity.currentTimeView != null)
        {
            if (this.activity.tracksChanged)
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);

            this.activity.tracksChanged = !this.activity.tracksChanged;
        }
    }
}
