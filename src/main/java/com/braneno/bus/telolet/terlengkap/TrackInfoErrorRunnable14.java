/*
 * Removes dialog id 3 from the Audio111354 activity and shows the unable_to_get_track_info message
 * as a long toast.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable14
    implements Runnable
{

    final Audio111354 activity;

    TrackInfoErrorRunnable14(Audio111354 audio1111354)
    {
        activity = audio1111354;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
