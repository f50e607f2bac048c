/*
 * Each run shows or hides the current-time view depending on the audio screen's pendingFlag, then
 * flips that flag, so successive runs alternate the view; a null view leaves everything unchanged.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Audio111360 audio;

    BlinkRunnable(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.pendingFlag) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.pendingFlag = !audio.pendingFlag;
        }
    }
}
