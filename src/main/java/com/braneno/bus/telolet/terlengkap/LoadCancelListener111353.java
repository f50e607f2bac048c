/*
 * When the loading dialog is cancelled, this stops Audio111353's info load task, clears its
 * pending item and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadCancelListener111353 implements DialogInterface.OnCancelListener {
    final Audio111353 audio;

	LoadCancelListener111353(Audio111353 a) {
        this.audio = a;
    }

    public final void onCancel(DialogInterface dialog) {
        // A second cancel finds the task null and does nothing. cancel(true) may interrupt the
        // worker thread.
        if (audio.infoLoadTask != null) {
            audio.infoLoadTask.cancel(true);
            audio.pendingTrackItem = null;
            audio.infoLoadTask = null;
            // The dialog is removed rather than dismissed, so it is rebuilt on the next show.
            audio.removeDialog(3);
        }
    }
}
