/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, on the
 * Audio111391 activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class AltTrackInfoFailureRunnable implements Runnable {
    final Audio111391 activity;

    AltTrackInfoFailureRunnable(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
