package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111363's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111363 implements DialogInterface.OnCancelListener {
    final Audio111363 activity;

    TrackInfoCancelListener111363(Audio111363 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
