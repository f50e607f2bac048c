/*
 * Closes dialog 3 and shows a long toast saying the track info could not be got. Unlike the
 * success paths, it leaves trackInfoTask and pendingTrackItem set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable11 implements Runnable
{
    final Audio111347 activity;
    
    TrackInfoErrorRunnable11(final Audio111347 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
