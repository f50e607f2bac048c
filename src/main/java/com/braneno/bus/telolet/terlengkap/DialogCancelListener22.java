package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * DialogCancelListener22. DialogInterface.OnCancelListener that clears
 * the track info dialog flag of Audio111341.
 */
final class DialogCancelListener22
        implements DialogInterface.OnCancelListener {


    final Audio111341 audio;

    DialogCancelListener22(Audio111341 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.trackInfoDialogOpen = false;
    }
}
