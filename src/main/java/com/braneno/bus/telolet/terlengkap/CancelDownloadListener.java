/*
 * When the dialog is cancelled, cancels a running metadata task (allowing interruption), clears
 * the task and its pending item, and removes dialog 3. With no task running it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelDownloadListener implements android.content.DialogInterface.OnCancelListener {

    CancelDownloadListener(Audio111381 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            activity.metadataTask = null;
            activity.trackInfoItem = null;
            activity.removeDialog(3);
        }
    }

    private final Audio111381 activity;
}
