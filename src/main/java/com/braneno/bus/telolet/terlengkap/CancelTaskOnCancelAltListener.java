/*
 * When the dialog is cancelled while a task is pending, interrupts that task, refreshes and clears
 * the track info, and removes dialog 3. With no task pending, it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskOnCancelAltListener implements DialogInterface.OnCancelListener {
    final Audio111329 audio;

    CancelTaskOnCancelAltListener(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.currentTask != null) {
            this.audio.currentTask.cancel(true);
            Audio111329.updateTrackInfoViews(this.audio);
            Audio111329.clearTrackInfo(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
