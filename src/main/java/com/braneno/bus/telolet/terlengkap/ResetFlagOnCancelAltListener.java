/*
 * Clears the activity's track-info flag when the dialog is cancelled, so it no longer counts as
 * shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ResetFlagOnCancelAltListener implements DialogInterface.OnCancelListener {
    final Audio111329 audio;

    ResetFlagOnCancelAltListener(Audio111329 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
