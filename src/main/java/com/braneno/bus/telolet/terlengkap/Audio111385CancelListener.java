/*
 * Cancelling the dialog cancels Audio111385's running info-load task, if there is one, and drops
 * its pending track item and dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111385CancelListener implements DialogInterface.OnCancelListener {
    final Audio111385 audio;

    Audio111385CancelListener(Audio111385 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.infoLoadTask != null) {
            this.audio.infoLoadTask.cancel(true);
            // Nulling the task means a second cancel skips this block.
            this.audio.infoLoadTask = null;
            this.audio.pendingTrackItem = null;
            this.audio.removeDialog(3);
        }
    }
}
