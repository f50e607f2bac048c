/*
 * Cancel handling for the other activity. It stops the info load task, clears the pending item and
 * task fields directly, and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadTaskListener2 implements DialogInterface.OnCancelListener {
    final Audio111346 activity;

    CancelLoadTaskListener2(final Audio111346 activity1) {
        activity = activity1;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (activity.infoLoadTask != null) {
            activity.infoLoadTask.cancel(true);
            activity.pendingTrackItem = null;
            // Clearing infoLoadTask makes the null check above skip any later cancel.
            activity.infoLoadTask = null;
            activity.removeDialog ( 3 );
        }
    }
}
