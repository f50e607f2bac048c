/*
 * Closes loading dialog 3 and shows a long toast saying the track info could not be loaded.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable111353 implements Runnable {
    final Audio111353 audio;

	TrackInfoErrorRunnable111353(Audio111353 a) {
        this.audio = a;
    }

    public final void run() {
        audio.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(audio, R.string.unable_to_get_track_info, 1);
        toast.show();
    }
}
