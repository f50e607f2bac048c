/*
 * Cancelling the dialog cancels the info task, interrupting it if running, drops the task and the
 * pending item, and removes dialog 3 so a later showDialog builds it anew.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111323's "getting track info" dialog, cancelled: stops the running info task.
final class Audio111323TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio111323 audio;

    Audio111323TaskCancelListener(Audio111323 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Does nothing when no task is held.
        if (this.audio.infoLoadTask != null) {
            this.audio.infoLoadTask.cancel(true);
            this.audio.infoLoadTask = null;
            this.audio.pendingTrackItem = null;
            this.audio.removeDialog(3);
        }
    }
}
