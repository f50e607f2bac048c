/*
 * Clears the other activity's track-info flag when a dialog button is clicked, so it no longer
 * counts as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
    final Audio111328 audio;

    ResetFlagOnClickListener(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
