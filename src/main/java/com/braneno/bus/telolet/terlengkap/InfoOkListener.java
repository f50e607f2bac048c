package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111307's track-info dialog, closed with OK: the dialog is no longer shown.
final class InfoOkListener implements DialogInterface.OnClickListener {
    final Audio111307 activity;

    InfoOkListener(Audio111307 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
