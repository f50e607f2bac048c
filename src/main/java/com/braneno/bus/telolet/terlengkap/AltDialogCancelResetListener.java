/*
 * Clears the Audio111391 activity's showingTrackInfo flag when a dialog is cancelled, so the track
 * info dialog is no longer treated as open.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class AltDialogCancelResetListener implements DialogInterface.OnCancelListener {
    final Audio111391 activity;

    AltDialogCancelResetListener(Audio111391 audio) {
        activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
