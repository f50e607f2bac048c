/*
 * When the dialog is cancelled, clears the activity's showingTrackInfo flag, so the info no longer
 * counts as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener3 implements android.content.DialogInterface.OnCancelListener {

    DialogCancelListener3(Audio111381 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

    final Audio111381 activity;
}
