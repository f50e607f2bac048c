package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * LoadCancelListener3. DialogInterface.OnCancelListener that cancels
 * the pending load task of Audio111340 and removes the loading dialog.
 */
final class LoadCancelListener3
        implements DialogInterface.OnCancelListener {


    final Audio111340 audio;

    LoadCancelListener3(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (audio.loadTask != null) {
            audio.loadTask.cancel(true);
            audio.loadTask = null;
            audio.pendingTrackItem = null;

            audio.removeDialog(3);
        }
    }
}
