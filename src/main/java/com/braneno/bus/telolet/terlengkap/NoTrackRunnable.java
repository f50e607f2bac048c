package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Audio111307, on the UI thread: no track to describe; closes the progress dialog and says so.
final class NoTrackRunnable implements Runnable {
    final Audio111307 activity;

    NoTrackRunnable(Audio111307 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
