package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111357's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111357 implements DialogInterface.OnCancelListener {
    final Audio111357 activity;

    TrackInfoCancelListener111357(Audio111357 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
