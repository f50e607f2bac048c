/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked. The which
 * argument is ignored, so every button has the same effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener4 implements DialogInterface.OnClickListener {
    private final Audio111312 activity;

    DialogOkListener4(Audio111312 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
