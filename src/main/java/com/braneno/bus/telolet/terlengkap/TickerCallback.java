package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111308's blink of the current time while paused: each tick shows or hides it.
final class TickerCallback implements Runnable {
    final Audio111308 activity;

    TickerCallback(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.stopping) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            activity.stopping = !activity.stopping;
        }
    }
}
