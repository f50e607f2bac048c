/*
 * Clears showingTrackInfo on the Audio111375 when the dialog is cancelled, for example by the back
 * key.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogDismissListener3
        implements DialogInterface.OnCancelListener {
    final Audio111375 audio;

    DialogDismissListener3(Audio111375 audio111375) {
        this.audio = audio111375;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
