/*
 * Removes dialog 3 and shows a long toast (duration 1, LENGTH_LONG) with the
 * unable_to_get_track_info string.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class UnableToGetInfoRunnable2 implements Runnable {

    UnableToGetInfoRunnable2(Audio111381 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio111381 activity;
}
