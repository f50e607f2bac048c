/*
 * When the dialog is cancelled, this stops Audio111307's trackLoadTask and clears the task and the
 * pending item through the activity's static helpers. It then removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111307's "getting track info" dialog, cancelled: stops the running info task.
final class ProgressCancelListener111307 implements DialogInterface.OnCancelListener {
    final Audio111307 activity;

    ProgressCancelListener111307(Audio111307 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // When no task is running, cancelling changes nothing.
        if (activity.trackLoadTask != null) {
            // Passing true lets the worker thread be interrupted.
            activity.trackLoadTask.cancel(true);
            Audio111307.clearTrackLoadTask(activity);
            Audio111307.clearPendingItem(activity);
            // removeDialog discards the managed dialog, so a later showDialog(3) builds it afresh.
            activity.removeDialog(3);
        }
    }
}
