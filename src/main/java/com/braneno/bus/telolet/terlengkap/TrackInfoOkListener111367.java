package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111367's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111367 implements DialogInterface.OnClickListener {
    final Audio111367 activity;

    TrackInfoOkListener111367(Audio111367 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.infoDialogShown = false;
    }
}
