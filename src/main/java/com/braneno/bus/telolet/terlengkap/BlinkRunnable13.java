package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable13 implements Runnable {
    private final Audio111312 activity;

    BlinkRunnable13(Audio111312 activity) {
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
