/*
 * On dialog cancel, stops the running metadata task with interruption allowed, forgets it and its
 * pending item, and removes dialog 3; with no task set nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

 final class TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio111360 audio;

    TaskCancelListener(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (audio.metadataTask != null) {
            audio.metadataTask.cancel(true);
            audio.metadataTask = null;
            audio.pendingTrackItem = null;
            audio.removeDialog(3);
        }
    }
}
