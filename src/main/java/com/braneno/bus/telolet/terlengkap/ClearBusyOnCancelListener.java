/*
 * Clears showingTrackInfo when the attached dialog is cancelled. The flag is set true just before
 * showDialog(2) elsewhere in this package.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClearBusyOnCancelListener implements DialogInterface.OnCancelListener {
    final Audio111345 activity;

    ClearBusyOnCancelListener(final Audio111345 activity1) {
        activity = activity1;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
