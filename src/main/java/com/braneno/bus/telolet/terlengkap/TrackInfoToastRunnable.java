/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * activity as the context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

/**
 * Shows an error toast when track info retrieval fails.
 */
final class TrackInfoToastRunnable implements Runnable
{
    final Audio111388 activity;

    TrackInfoToastRunnable(Audio111388 activity)
    {
        this.activity = activity;
    }

    /** {@inheritDoc} */
    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(
            activity,
            R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG)
            .show();
    }
}
