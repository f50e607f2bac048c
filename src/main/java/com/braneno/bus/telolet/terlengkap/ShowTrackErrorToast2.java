package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Show a toast on the UI and
 * a runnable for the end of the (failed) load.
 */
final class ShowTrackErrorToast2 implements Runnable {
    final Audio111346 activity;

    ShowTrackErrorToast2(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void run() {
        activity.removeDialog ( 3 );
        Toast.makeText(activity, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
