/*
 * When the dialog is cancelled, this interrupts the running track-info task, clears the task and
 * the gathered fields, and removes dialog 3. If no task is running, nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener2
        implements DialogInterface.OnCancelListener {
    final Audio111375 audio;

    CancelTaskListener2(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.trackInfoTask != null) {
            this.audio.trackInfoTask.cancel(true);
            this.audio.clearTrackInfoTask();
            this.audio.clearTrackInfoFields();
            this.audio.removeDialog(3);
        }
    }
}
