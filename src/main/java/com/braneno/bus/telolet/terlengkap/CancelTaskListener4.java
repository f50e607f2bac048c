package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
    final Audio111395 activity;

    CancelTaskListener4(final Audio111395 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            activity.resetTrackInfoScroll();
            activity.clearTrackInfoTask();
            activity.removeDialog(3);
        }
    }
}
