/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, on the
 * Audio111389 activity.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoFailureRunnable implements Runnable {
    final Audio111389 activity;

    TrackInfoFailureRunnable(Audio111389 audio) {
        activity = audio;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
