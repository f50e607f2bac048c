package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111385's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111385 implements DialogInterface.OnClickListener {
    final Audio111385 activity;

    TrackInfoOkListener111385(Audio111385 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
