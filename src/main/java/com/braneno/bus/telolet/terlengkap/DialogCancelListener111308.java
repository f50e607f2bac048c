/*
 * Cancels Audio111308's running track-info task when its progress dialog is cancelled, then
 * forgets the task and its item and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111308's "getting track info" dialog, cancelled: stops the running info task.
final class DialogCancelListener111308 implements DialogInterface.OnCancelListener {
    final Audio111308 activity;

    DialogCancelListener111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task running, a cancel changes nothing.
        if (activity.fetchTask != null) {
            activity.fetchTask.cancel(true);
            activity.fetchTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
