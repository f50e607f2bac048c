/*
 * Makes the current-time view of an Audio111376 blink: each run shows or hides it according to
 * flagUnused. Nothing happens while the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable22
        implements Runnable {
    final Audio111376 audio;

    BlinkRunnable22(Audio111376 audio111376) {
        this.audio = audio111376;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.flagUnused) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag is flipped after it is applied, so successive posts alternate between
            // showing and hiding the view.
            audio.flagUnused = !audio.flagUnused;
        }
    }
}
