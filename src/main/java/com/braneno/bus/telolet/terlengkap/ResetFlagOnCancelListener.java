/*
 * Clears the other activity's track-info flag when the dialog is cancelled, so it no longer counts
 * as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio111328 audio;

    ResetFlagOnCancelListener(Audio111328 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
