package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Loading dialog cancel listener that cancels the in-progress track info fetch task.
 *
 * Cancels the task, resets the task reference, clears track info fields, and
 * removes the loading dialog.
 */
class Audio111350CancelTaskListener implements DialogInterface.OnCancelListener {

    final Audio111350 audio;

    Audio111350CancelTaskListener(Audio111350 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);

            audio.infoTask = null;
            audio.pendingItem = null;
            audio.removeDialog(3);
        }
    }
}
