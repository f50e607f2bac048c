package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Dialog click handler that clears the track info dialog flag of
 * Audio111340.
 */
final class DialogClickListener8
        implements DialogInterface.OnClickListener {

    final Audio111340 audio;

    DialogClickListener8(Audio111340 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int which) {
        // User dismissed the dialog
        audio.trackInfoDialogOpen = false;
    }
}
