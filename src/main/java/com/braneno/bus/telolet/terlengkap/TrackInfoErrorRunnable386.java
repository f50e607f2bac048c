/*
 * Removes dialog 3 and shows a toast saying the track info could not be retrieved; the duration 1
 * is Toast.LENGTH_LONG.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable386 implements Runnable {
    final Audio111386 audio;

    TrackInfoErrorRunnable386(Audio111386 activity) {
        audio = activity;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
