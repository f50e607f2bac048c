/*
 * Removes dialog id 3 and shows a long toast with the unable_to_get_track_info string, using the
 * activity as the context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class UnableToGetInfoRunnable3 implements Runnable {
    final Audio111395 activity;

    UnableToGetInfoRunnable3(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast toast = Toast.makeText(activity,
                R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
        toast.show();
    }
}
