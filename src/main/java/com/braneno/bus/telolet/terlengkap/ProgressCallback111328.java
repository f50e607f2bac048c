package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111328's blink of the current time while paused: each tick shows or hides it.
final class ProgressCallback111328 implements Runnable {
    final Audio111328 audio;

    ProgressCallback111328(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.ready) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.ready = !audio.ready;
        }
    }
}
