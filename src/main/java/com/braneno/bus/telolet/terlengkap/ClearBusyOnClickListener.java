/*
 * Clears showingTrackInfo when a button of the attached dialog is clicked, whichever button it is.
 * The flag is set true before showDialog(2) elsewhere.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClearBusyOnClickListener implements DialogInterface.OnClickListener {
    final Audio111345 activity;

    ClearBusyOnClickListener(final Audio111345 activity1) {
        activity = activity1;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        activity.showingTrackInfo = false;
    }
}
