package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Track info dialog click listener that resets the showing flag on any button press.
 */
class Audio111350ClickDismissListener implements DialogInterface.OnClickListener {

    final Audio111350 audio;

    Audio111350ClickDismissListener(Audio111350 audio) {
        this.audio = audio;
    }

    public void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
