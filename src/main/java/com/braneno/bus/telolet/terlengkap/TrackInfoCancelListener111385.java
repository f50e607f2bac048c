package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111385's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111385 implements DialogInterface.OnCancelListener {
    final Audio111385 activity;

    TrackInfoCancelListener111385(Audio111385 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
