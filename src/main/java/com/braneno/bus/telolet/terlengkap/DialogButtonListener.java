/*
 * Clears the audio screen's showingTrackInfo flag when a button of the attached dialog is clicked,
 * whatever the button index.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {
    final Audio111360 audio;

    DialogButtonListener(Audio111360 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        audio.showingTrackInfo = false;
    }
}
