/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * activity as the Context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Runnable to display track info load error.
 */
final class ShowTrackErrorRunnable3 implements Runnable {

    final Audio111319 audio;

    ShowTrackErrorRunnable3(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG).show();
    }
}
