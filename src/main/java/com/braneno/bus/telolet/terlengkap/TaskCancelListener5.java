/*
 * Cancelling the dialog stops the pending load task, allowing interruption, then clears the task
 * and pending item and removes dialog 3. If no task is pending, it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class TaskCancelListener5 implements DialogInterface.OnCancelListener {

    final Audio111339 audio;

    TaskCancelListener5(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (audio.pendingLoadTask != null) {
            audio.pendingLoadTask.cancel(true);
            audio.pendingLoadTask = null;
            audio.pendingTrackItem = null;
            audio.removeDialog(3);
        }
    }
}
