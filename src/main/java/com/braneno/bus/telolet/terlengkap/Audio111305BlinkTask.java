/*
 * Each run toggles the Audio111305 current-time view between visible and invisible and flips the
 * shared blinkVisible flag. It never reposts itself, so continued blinking depends on something
 * else scheduling it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class Audio111305BlinkTask implements Runnable {
    final Audio111305 audio;

    Audio111305BlinkTask(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        if (this.audio.currentTimeView != null) {
            // The flag is read before it is flipped: if it is true, the view is shown now and the
            // next run hides it. When the view is null, the flag is left unchanged.
            if (this.audio.blinkVisible) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.audio.blinkVisible = !this.audio.blinkVisible;
        }
    }
}
