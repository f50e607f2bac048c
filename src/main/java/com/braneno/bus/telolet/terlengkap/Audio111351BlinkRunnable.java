package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Blink animation for the current time view.
 *
 * Toggles the view between visible and invisible on each run.
 */
class Audio111351BlinkRunnable implements Runnable {

    final Audio111351 audio;

    Audio111351BlinkRunnable(Audio111351 audio) {
        this.audio = audio;
    }

    public void run() {
        if (audio.currentTimeView == null) return;
        if (audio.blinkVisible) {
            audio.currentTimeView.setVisibility(View.VISIBLE);
        } else {
            audio.currentTimeView.setVisibility(View.INVISIBLE);
        }
        audio.blinkVisible = !audio.blinkVisible;
    }
}
