package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Blink animation for the current time view.
 *
 * Toggles the view between visible and invisible on each run.
 */
class Audio111350BlinkRunnable implements Runnable {

    final Audio111350 audio;

    Audio111350BlinkRunnable(Audio111350 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.currentTimeView == null) return;
        if (audio.stopRequested) {
            audio.currentTimeView.setVisibility(View.VISIBLE);
        } else {
            audio.currentTimeView.setVisibility(View.INVISIBLE);
        }
        audio.stopRequested = !audio.stopRequested;
    }
}
