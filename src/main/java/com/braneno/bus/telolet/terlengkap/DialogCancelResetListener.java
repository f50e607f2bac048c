/*
 * Clears the Audio111389 activity's showingTrackInfo flag when a dialog is cancelled, so the
 * dialog is no longer treated as open.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelResetListener implements DialogInterface.OnCancelListener {
    final Audio111389 activity;

    DialogCancelResetListener(Audio111389 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
