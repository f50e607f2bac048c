package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111363's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111363 implements DialogInterface.OnClickListener {
    final Audio111363 activity;

    TrackInfoOkListener111363(Audio111363 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
