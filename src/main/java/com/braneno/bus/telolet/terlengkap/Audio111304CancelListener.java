/*
 * On cancel of an Audio111304 dialog, it does nothing unless an info load task exists. If one
 * does, it cancels the task with interruption, nulls the task and the pending track item, and
 * removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111304CancelListener implements DialogInterface.OnCancelListener {
    final Audio111304 audio;

    Audio111304CancelListener(Audio111304 a) {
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
