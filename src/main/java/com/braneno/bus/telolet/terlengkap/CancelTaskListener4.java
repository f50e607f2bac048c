/*
 * On dialog cancel, stops any pending task with interruption allowed, forgets the task and its
 * track item, and removes dialog id 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
    final Audio111395 activity;

    CancelTaskListener4(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // With no pending task, cancel does nothing, so a second cancel changes nothing.
        if (activity.pendingTask != null) {
            activity.pendingTask.cancel(true);
            activity.pendingTask = null;
            activity.pendingTrackItem = null;
            activity.removeDialog(3);
        }
    }
}
