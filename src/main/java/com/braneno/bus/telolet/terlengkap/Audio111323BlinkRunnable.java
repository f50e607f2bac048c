package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111323's blink of the current time while paused: each tick shows or hides it.
final class Audio111323BlinkRunnable implements Runnable {
    final Audio111323 audio;

    Audio111323BlinkRunnable(Audio111323 audio) {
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
