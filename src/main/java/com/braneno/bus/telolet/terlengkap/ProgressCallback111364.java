package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111364's blink of the current time while paused: each tick shows or hides it.
final class ProgressCallback111364 implements Runnable {
    final Audio111364 audio;

    ProgressCallback111364(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.isStarted) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.isStarted = !audio.isStarted;
        }
    }
}
