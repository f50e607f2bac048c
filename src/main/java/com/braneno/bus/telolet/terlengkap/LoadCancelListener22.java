package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * LoadCancelListener22. DialogInterface.OnCancelListener that cancels
 * the pending load task of Audio111341 and removes the loading dialog.
 */
final class LoadCancelListener22
        implements DialogInterface.OnCancelListener {


    final Audio111341 audio;

    LoadCancelListener22(Audio111341 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.loadTask != null) {
            audio.loadTask.cancel(true);
            audio.pendingTrackItem = null;
            audio.loadTask = null;
            audio.removeDialog(3);
        }
    }
}
