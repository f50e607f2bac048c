/*
 * Implements OnCancelListener, so it runs when the dialog is cancelled and not on every dismissal.
 * It clears showingTrackInfo, matching the button handler, so both exit paths reset the flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111305DismissListener implements DialogInterface.OnCancelListener {
    final Audio111305 audio;

    Audio111305DismissListener(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
