/*
 * Clears the activity's infoDialogVisible flag whenever a dialog button is pressed; which button
 * was pressed is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListenerB implements android.content.DialogInterface.OnClickListener {

    DialogOkListenerB(Audio111382 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.infoDialogVisible = false;
    }

    final Audio111382 activity;
}
