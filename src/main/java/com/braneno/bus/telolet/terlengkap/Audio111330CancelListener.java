/*
 * Cancelling a dialog of Audio111330 cancels its info task, interrupting it if running, clears the
 * task and the pending item, and removes dialog 3; with no task held it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111330CancelListener implements DialogInterface.OnCancelListener {
    final Audio111330 audio;

    Audio111330CancelListener(Audio111330 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.infoLoadTask != null) {
            this.audio.infoLoadTask.cancel(true);
            this.audio.infoLoadTask = null;
            this.audio.pendingTrackItem = null;
            this.audio.removeDialog(3);
        }
    }
}
