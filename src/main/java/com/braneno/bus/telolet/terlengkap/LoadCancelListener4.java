/*
 * When the loading dialog is cancelled, stops the running track info task of Audio111347 and
 * resets the state tied to that request.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadCancelListener4 implements DialogInterface.OnCancelListener
{
    final Audio111347 activity;
    
    LoadCancelListener4(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(final DialogInterface dialogInterface) {
        // Does nothing if no task is running. Otherwise the task is cancelled with interruption
        // allowed, the task and pending item are cleared, and dialog 3 is removed.
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.pendingTrackItem = null;
            this.activity.trackInfoTask = null;
            this.activity.removeDialog(3);
        }
    }
}
