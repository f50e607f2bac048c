/*
 * Clears the activity's track-info flag when a dialog button is clicked, so the dialog no longer
 * counts as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetFlagOnClickAltListener implements DialogInterface.OnClickListener {
    final Audio111329 audio;

    ResetFlagOnClickAltListener(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
