/*
 * When the dialog is cancelled, cancels a running info task (allowing interruption), clears the
 * task and its pending item, and removes dialog 3. With no task running it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelDownloadListenerB implements android.content.DialogInterface.OnCancelListener {

    CancelDownloadListenerB(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(activity.infoTask != null) {
            activity.infoTask.cancel(true);
            activity.infoTask = null;
            activity.pendingTrackItem = null;
            activity.removeDialog(3);
        }
    }

    private final Audio111382 activity;
}
