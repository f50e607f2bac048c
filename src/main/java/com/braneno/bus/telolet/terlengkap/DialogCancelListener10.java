/*
 * When the dialog is cancelled, clears the activity's showingTrackInfo flag so the activity no
 * longer treats track info as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener10 implements DialogInterface.OnCancelListener {

    private final Audio111339 audio;

    DialogCancelListener10(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
