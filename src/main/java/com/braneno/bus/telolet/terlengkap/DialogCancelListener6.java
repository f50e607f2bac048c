/*
 * Clears the activity's showingTrackInfo flag when the attached dialog is cancelled, for example
 * by the back key, so the flag no longer reports the dialog as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener6 implements DialogInterface.OnCancelListener {
    private final Audio111312 activity;

    DialogCancelListener6(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
