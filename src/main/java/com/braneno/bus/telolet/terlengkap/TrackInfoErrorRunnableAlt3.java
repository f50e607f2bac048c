/*
 * Removes dialog id 3 from the Audio111355 activity and shows the unable_to_get_track_info message
 * as a long toast.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt3
    implements Runnable
{

    final Audio111355 activity;

    TrackInfoErrorRunnableAlt3(Audio111355 audio1113551)
    {
        activity = audio1113551;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
