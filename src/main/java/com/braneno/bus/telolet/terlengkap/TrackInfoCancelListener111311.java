package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111311's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111311 implements DialogInterface.OnCancelListener {
    final Audio111311 activity;

    TrackInfoCancelListener111311(Audio111311 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
