package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Audio111308, on the UI thread: no track to describe; closes the progress dialog and says so.
final class ToastRunnable implements Runnable {
    final Audio111308 activity;

    ToastRunnable(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
