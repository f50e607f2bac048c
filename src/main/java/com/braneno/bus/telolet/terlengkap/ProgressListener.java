package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111369's blink of the current time while paused: each tick shows or hides it.
final class ProgressListener implements Runnable {
    final Audio111369 audio;

    ProgressListener(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            if (audio.trackInfoEnabled) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoEnabled = !audio.trackInfoEnabled;
        }
    }
}
