/*
 * Removes dialog 3 from Audio111305, then shows a toast with the unable-to-get-track-info string,
 * using Audio111305 as the Context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class UnableToGetInfoToast implements Runnable {
    final Audio111305 audio;

    UnableToGetInfoToast(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        // A duration of 1 is the value of Toast.LENGTH_LONG.
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
    }
}
