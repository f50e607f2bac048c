/*
 * Cancel handler for the dialog. If a metadata task exists, it is cancelled with interruption
 * allowed, the task and pending item are cleared, and dialog 3 is removed. With no task it does
 * nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Cancels the metadata task when the loading dialog is cancelled
 */
final class TaskCancelListener4 implements DialogInterface.OnCancelListener {
    final Audio111319 audio;

    TaskCancelListener4(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.metadataTask != null) {
            audio.metadataTask.cancel(true);
            Audio111319.clearMetadataTask(audio);
            Audio111319.clearGettingTrackItem(audio);
            audio.removeDialog(3);
        }
    }
}
