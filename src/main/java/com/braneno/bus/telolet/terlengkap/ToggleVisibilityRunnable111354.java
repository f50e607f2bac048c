/*
 * Each run switches Audio111354's current-time view between visible and invisible and flips
 * isLocked. Nothing happens when the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

final class ToggleVisibilityRunnable111354 implements Runnable {
    final Audio111354 audio;

	ToggleVisibilityRunnable111354(Audio111354 a) {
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
