/*
 * Clears the activity's showingTrackInfo flag whenever a dialog button is pressed; which button
 * was pressed is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener3 implements android.content.DialogInterface.OnClickListener {

    DialogOkListener3(Audio111381 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

    final Audio111381 activity;
}
