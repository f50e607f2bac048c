package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111358's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111358 implements DialogInterface.OnCancelListener {
    final Audio111358 activity;

    TrackInfoCancelListener111358(Audio111358 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
