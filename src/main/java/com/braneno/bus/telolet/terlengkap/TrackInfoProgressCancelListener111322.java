/*
 * Handles a cancel of Audio111322's dialog 3. If a metadata task is set, it is cancelled with
 * interruption, the task and gettingTrackInfo are cleared, and the dialog is removed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111322's "getting track info" dialog, cancelled: stops the running info task.
final class TrackInfoProgressCancelListener111322 implements DialogInterface.OnCancelListener {
    final Audio111322 activity;

    TrackInfoProgressCancelListener111322(Audio111322 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When no task is set, the cancel changes nothing here.
        if (activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            activity.metadataTask = null;
            activity.gettingTrackInfo = null;
            activity.removeDialog(3);
        }
    }
}
