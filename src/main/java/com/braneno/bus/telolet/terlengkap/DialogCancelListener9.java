package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Clears the track info flag when the dialog is cancelled
 */
final class DialogCancelListener9 implements DialogInterface.OnCancelListener {
    final Audio111319 audio;

    DialogCancelListener9(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
