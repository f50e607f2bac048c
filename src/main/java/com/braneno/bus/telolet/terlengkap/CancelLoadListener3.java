/*
 * When the loading dialog is cancelled, this interrupts any running track-info task, forgets the
 * pending item and removes dialog 3. With no task in infoTask, it does nothing at all.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener3 implements DialogInterface.OnCancelListener {
    private final Audio111312 activity;

    CancelLoadListener3(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (activity.infoTask != null)
        {
            activity.infoTask.cancel(true);
            activity.infoTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
