/*
 * Clears Audio111353's showingTrackInfo flag when the dialog is cancelled, such as by the back
 * key.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissCancelListener111353 implements DialogInterface.OnCancelListener {
    final Audio111353 audio;

	DismissCancelListener111353(Audio111353 a) {
        this.audio = a;
    }

    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
