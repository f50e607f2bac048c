/*
 * When a dialog is cancelled during a metadata lookup, it cancels that task with interruption,
 * clears it and the pending item, and removes dialog 3; otherwise it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio111389 activity;

    TrackInfoCancelListener(Audio111389 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.currentMetadataTask != null) {
            activity.currentMetadataTask.cancel(true);
            activity.currentMetadataTask = null;
            activity.pendingItem = null;
            activity.removeDialog(3);
        }
    }
}
