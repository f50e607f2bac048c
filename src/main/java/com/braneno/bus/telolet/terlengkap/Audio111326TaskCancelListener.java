/*
 * Cancelling the dialog cancels the info task, interrupting it if running, drops the task and the
 * pending item, and removes dialog 3 so a later showDialog builds it anew.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111326's "getting track info" dialog, cancelled: stops the running info task.
final class Audio111326TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio111326 audio;

    Audio111326TaskCancelListener(Audio111326 a) {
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
