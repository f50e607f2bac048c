/*
 * Clears showingTrackInfo on the other activity when any button of the attached dialog is clicked.
 * The flag is set true before showDialog(2) elsewhere.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClearBusyOnClickListener2 implements DialogInterface.OnClickListener {
    final Audio111346 activity;

    ClearBusyOnClickListener2(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.showingTrackInfo = false;
    }
}
