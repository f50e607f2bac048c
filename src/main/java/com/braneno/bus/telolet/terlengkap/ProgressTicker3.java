package com.braneno.bus.telolet.terlengkap;

import android.os.Handler;
import android.os.Looper;

// Runs a screen's tick (the blink of its current time) on the UI thread every half second between start() and stop().
final class ProgressTicker3 {
    private static final long TICK_MILLIS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;
    private boolean running;

    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            if (running) {
                tick.run();
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    ProgressTicker3(Runnable tick) {
        this.tick = tick;
    }

    void start() {
        if (!running) {
            running = true;
            handler.postDelayed(loop, TICK_MILLIS);
        }
    }

    void stop() {
        running = false;
        handler.removeCallbacks(loop);
    }
}
