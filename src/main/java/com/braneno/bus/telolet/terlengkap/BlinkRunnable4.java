/*
 * Makes the blink view of an Audio111375 blink: each run shows the view when blinkVisible is true
 * and hides it otherwise, then inverts that flag. Nothing happens while the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable4
        implements Runnable {
    final Audio111375 audio;

    BlinkRunnable4(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void run() {
        if (this.audio.blinkView != null) {
            if (this.audio.blinkVisible) {
                this.audio.blinkView.setVisibility(View.VISIBLE);
            } else {
                this.audio.blinkView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkVisible = !this.audio.blinkVisible;
        }
    }
}
