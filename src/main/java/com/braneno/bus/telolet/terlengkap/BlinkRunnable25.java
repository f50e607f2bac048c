package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Toggles the visibility of the loading indicator of Audio111341
 * each time it runs, making it blink.
 */
final class BlinkRunnable25
        implements Runnable {


    final Audio111341 audio;

    BlinkRunnable25(Audio111341 audio) {
        this.audio = audio;
    }

    /**
     * Toggles the visibility of the loading indicator.
     */
    @Override
    public final void run() {
        if (audio.loadingIndicator != null) {
            if (audio.blinkShowNext) {
                audio.loadingIndicator.setVisibility(View.VISIBLE);
            } else {
                audio.loadingIndicator.setVisibility(View.INVISIBLE);
            }
            audio.blinkShowNext = !audio.blinkShowNext;
        }
    }
}
