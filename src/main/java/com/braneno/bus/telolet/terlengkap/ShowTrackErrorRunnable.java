/*
 * Removes dialog 3, then shows the unable_to_get_track_info message as a long toast.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class ShowTrackErrorRunnable implements Runnable {
    private final Audio111312 activity;

    ShowTrackErrorRunnable(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
