/*
 * Any button press on the dialog, whatever its which value, clears showingTrackInfo, the same as
 * DialogCancelListener10 does on cancel.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener7 implements DialogInterface.OnClickListener {

    private final Audio111339 audio;

    DialogClickListener7(Audio111339 audio) {
        this.audio = audio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
