/*
 * Clears the Audio111391 activity's showingTrackInfo flag when any dialog button is clicked,
 * whatever the value of which.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class AltDialogClickResetListener implements DialogInterface.OnClickListener {
    final Audio111391 activity;

    AltDialogClickResetListener(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
