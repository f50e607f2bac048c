package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Clears the track info flag when a dialog button is clicked
 */
final class DialogClickListener6 implements DialogInterface.OnClickListener {
    final Audio111319 audio;

    DialogClickListener6(Audio111319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
