/*
 * When a dialog is cancelled during a metadata lookup, it cancels that task with interruption,
 * forgets the pending item and task, and removes dialog 3; with no task running it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class AltTrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio111391 activity;

    AltTrackInfoCancelListener(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.currentMetadataTask != null) {
            activity.currentMetadataTask.cancel(true);
            activity.pendingTrackItem = null;
            activity.currentMetadataTask = null;
            activity.removeDialog(3);
        }
    }
}
