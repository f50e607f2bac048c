package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * DialogCancelListener11. DialogInterface.OnCancelListener that clears
 * the track info dialog flag of Audio111340.
 */
final class DialogCancelListener11
        implements DialogInterface.OnCancelListener {


    final Audio111340 audio;

    DialogCancelListener11(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.trackInfoDialogOpen = false;
    }
}
