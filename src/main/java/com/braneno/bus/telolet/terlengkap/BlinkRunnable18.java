/*
 * Makes the current-time view blink: each run flips it between visible (0) and invisible (4),
 * using the activity's ready flag to pick the next state.
 */
package com.braneno.bus.telolet.terlengkap;

final class BlinkRunnable18 implements Runnable {
    final Audio111329 audio;

    BlinkRunnable18(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.timeCurrentView != null) {
            if (this.audio.ready) {
                this.audio.timeCurrentView.setVisibility(0);
            } else {
                this.audio.timeCurrentView.setVisibility(4);
            }
            // Inverting the flag after the update makes the next run choose the other visibility.
            this.audio.ready = !this.audio.ready;
        }
    }
}
