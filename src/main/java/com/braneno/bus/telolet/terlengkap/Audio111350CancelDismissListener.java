package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Track info dialog cancel listener that resets the showing flag.
 */
class Audio111350CancelDismissListener implements DialogInterface.OnCancelListener {

    final Audio111350 audio;

    Audio111350CancelDismissListener(Audio111350 audio) {
        this.audio = audio;
    }

    public void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
