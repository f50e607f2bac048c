package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111330's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111330 implements DialogInterface.OnCancelListener {
    final Audio111330 activity;

    TrackInfoCancelListener111330(Audio111330 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
