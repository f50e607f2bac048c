package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111330's blink of the current time while paused: each tick shows or hides it.
final class ProgressTickListener111330 implements Runnable {
    final Audio111330 audio;

    ProgressTickListener111330(Audio111330 audio) {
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
