/*
 * Clears the Audio111389 activity's showingTrackInfo flag on a click of any dialog button,
 * whatever the value of which.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickResetListener implements DialogInterface.OnClickListener {
    final Audio111389 activity;

    DialogClickResetListener(Audio111389 audio) {
        activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
