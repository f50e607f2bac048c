/*
 * Clears the activity's showingTrackInfo flag when any dialog button is clicked, whatever item
 * index is passed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener {
    final Audio111395 activity;

    DialogClickListener3(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int item) {
        activity.showingTrackInfo = false;
    }
}
