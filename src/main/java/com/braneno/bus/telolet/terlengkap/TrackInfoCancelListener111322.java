package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111322's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111322 implements DialogInterface.OnCancelListener {
    final Audio111322 activity;

    TrackInfoCancelListener111322(Audio111322 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
