package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Dialog click handler that clears the track info dialog flag of
 * Audio111341.
 */
final class DialogClickListener22
        implements DialogInterface.OnClickListener {

    final Audio111341 audio;

    DialogClickListener22(Audio111341 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // User dismissed the dialog
        audio.trackInfoDialogOpen = false;
    }
}
