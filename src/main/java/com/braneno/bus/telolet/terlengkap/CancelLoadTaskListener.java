/*
 * When the loading dialog is cancelled, this stops the running info load task. It clears the
 * pending track and the task reference through the activity's static helpers, then removes dialog
 * 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadTaskListener implements DialogInterface.OnCancelListener {
    final Audio111345 activity;

    CancelLoadTaskListener(final Audio111345 activity1) {
        activity = activity1;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // Does nothing when no load is running, so repeated cancels after the first have no
        // effect.
        if (activity.infoLoadTask != null) {
            activity.infoLoadTask.cancel(true);
            Audio111345.clearInfoLoadTask(activity);
            Audio111345.clearPendingTrackItem(activity);
            activity.removeDialog ( 3 );
        }
    }
}
