/*
 * When the dialog is cancelled, interrupts any pending task, forgets it and its pending item, and
 * removes dialog 3. With no task pending, it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio111328 audio;

    CancelTaskOnCancelListener(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.currentTask != null) {
            this.audio.currentTask.cancel(true);
            this.audio.currentTask = null;
            this.audio.pendingItem = null;
            // removeDialog discards the managed dialog, so dialog 3 is built again the next time
            // it is shown.
            this.audio.removeDialog(3);
        }
    }
}
