/*
 * Clears showingTrackInfo on the Audio111375 whenever any dialog button is clicked, ignoring which
 * one.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener
        implements DialogInterface.OnClickListener {
    final Audio111375 audio;

    DialogClickListener(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
