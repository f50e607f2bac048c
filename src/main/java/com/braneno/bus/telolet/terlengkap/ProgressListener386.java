package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111386's blink of the current time while paused: each tick shows or hides it.
final class ProgressListener386 implements Runnable {
    final Audio111386 audio;

    ProgressListener386(Audio111386 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.autoScroll) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.autoScroll = !audio.autoScroll;
        }
    }
}
