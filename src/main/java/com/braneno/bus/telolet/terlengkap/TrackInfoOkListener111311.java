package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111311's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111311 implements DialogInterface.OnClickListener {
    final Audio111311 activity;

    TrackInfoOkListener111311(Audio111311 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
