package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111307's track-info dialog, cancelled: the dialog is no longer shown.
final class InfoCancelListener implements DialogInterface.OnCancelListener {
    final Audio111307 activity;

    InfoCancelListener(Audio111307 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
