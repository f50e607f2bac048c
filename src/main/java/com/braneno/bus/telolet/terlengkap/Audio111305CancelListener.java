/*
 * On cancel, it acts only when an info load task exists. It cancels the task with interruption,
 * then calls resetInfoFields and clearTrackInfo, then removes dialog 3. This method itself does
 * not set infoLoadTask to null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111305CancelListener implements DialogInterface.OnCancelListener {
    final Audio111305 audio;

    Audio111305CancelListener(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.infoLoadTask != null) {
            this.audio.infoLoadTask.cancel(true);
            this.audio.resetInfoFields();
            this.audio.clearTrackInfo();
            this.audio.removeDialog(3);
        }
    }
}
