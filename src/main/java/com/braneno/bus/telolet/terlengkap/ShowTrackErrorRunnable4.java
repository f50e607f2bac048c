/*
 * Removes dialog 3 and shows a long toast saying the track info could not be retrieved.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class ShowTrackErrorRunnable4 implements Runnable {
    final Audio111328 audio;

    ShowTrackErrorRunnable4(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
