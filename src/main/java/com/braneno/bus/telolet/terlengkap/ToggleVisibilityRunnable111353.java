/*
 * Each run switches the current-time view between visible and invisible and flips isLocked.
 * Nothing happens when the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

final class ToggleVisibilityRunnable111353 implements Runnable {
    final Audio111353 audio;

	ToggleVisibilityRunnable111353(Audio111353 a) {
        this.audio = a;
    }

    public final void run() {
        if (audio.timeCurrent != null) {
            if (audio.isLocked) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the hidden text keeps its layout
                // space.
                audio.timeCurrent.setVisibility(0);
            } else {
                audio.timeCurrent.setVisibility(4);
            }
            audio.isLocked = !audio.isLocked;
        }
    }
}
