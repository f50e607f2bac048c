/*
 * Clears Audio111353's showingTrackInfo flag when any button of the dialog is clicked.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener111353 implements DialogInterface.OnClickListener {
    final Audio111353 audio;

	DialogOkListener111353(Audio111353 a) {
        this.audio = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
