/*
 * Each run flips the current-time view between visible and invisible, with startClicked as the
 * phase flag; nothing changes while the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable387 implements Runnable {
    final Audio111387 audio;

    BlinkRunnable387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            if (audio.startClicked)
                audio.currentTimeView.setVisibility(View.VISIBLE);
            else
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            audio.startClicked = !audio.startClicked;
        }
    }
}
