/*
 * One blink step: each run flips the current time view between visible and hidden, driven by
 * cacheFlagUnused, and leaves the flag alone when the view is null. The caller has to schedule
 * repeated runs.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Toggles the visibility of the current time view so that it blinks.
 */
final class BlinkRunnable16 implements Runnable {

    final Audio111319 audio;

    BlinkRunnable16(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.cacheFlagUnused) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.cacheFlagUnused = !audio.cacheFlagUnused;
        }
    }
}
