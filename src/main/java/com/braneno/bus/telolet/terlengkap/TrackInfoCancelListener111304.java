package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111304's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111304 implements DialogInterface.OnCancelListener {
    final Audio111304 activity;

    TrackInfoCancelListener111304(Audio111304 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
