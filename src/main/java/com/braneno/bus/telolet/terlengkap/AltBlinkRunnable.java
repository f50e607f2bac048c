package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Toggles the visibility of the current playback time
 * indicator so that it blinks.
 */
final class AltBlinkRunnable implements Runnable {

    final Audio111322 audio;

    AltBlinkRunnable(Audio111322 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.trackInfoLoading) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.trackInfoLoading = !audio.trackInfoLoading;
        }
    }
}
