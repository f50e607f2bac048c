package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111367's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111367 implements DialogInterface.OnCancelListener {
    final Audio111367 activity;

    TrackInfoCancelListener111367(Audio111367 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogShown = false;
    }
}
