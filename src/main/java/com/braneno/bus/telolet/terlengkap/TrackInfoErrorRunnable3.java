/*
 * Removes dialog 3 from the Audio111375 and shows a long toast saying the track info could not be
 * fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable3
        implements Runnable {
    final Audio111375 audio;

    TrackInfoErrorRunnable3(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
