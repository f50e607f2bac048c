package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111330's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111330 implements DialogInterface.OnClickListener {
    final Audio111330 activity;

    TrackInfoOkListener111330(Audio111330 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
