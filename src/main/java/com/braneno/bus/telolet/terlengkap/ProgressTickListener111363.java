package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111363's blink of the current time while paused: each tick shows or hides it.
final class ProgressTickListener111363 implements Runnable {
    final Audio111363 audio;

    ProgressTickListener111363(Audio111363 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.hasPendingBind) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.hasPendingBind = !audio.hasPendingBind;
        }
    }
}
