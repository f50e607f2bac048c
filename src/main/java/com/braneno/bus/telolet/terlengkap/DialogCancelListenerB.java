/*
 * When the dialog is cancelled, clears the activity's infoDialogVisible flag, so the info no
 * longer counts as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListenerB implements android.content.DialogInterface.OnCancelListener {

    DialogCancelListenerB(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogVisible = false;
    }

    final Audio111382 activity;
}
