/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so track info is no
 * longer marked as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener1 implements DialogInterface.OnCancelListener {
    final Audio111395 activity;

    DialogCancelListener1(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
