/*
 * Clears the audio screen's showingTrackInfo flag when the dialog this listener is attached to is
 * cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Audio111360 audio;

    DialogCancelListener(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        audio.showingTrackInfo = false;
    }
}
