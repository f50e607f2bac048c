/*
 * Each run flips the current-time label between visible and invisible, using the shared seeking
 * flag as the blink phase.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable21 implements Runnable {

    final Audio111339 audio;

    BlinkRunnable21(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void run() {
        // When the view is absent nothing happens, and the flag stays as it was.
        if (audio.currentTimeView != null) {
            if (audio.seeking) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.seeking = !audio.seeking;
        }
    }
}
