package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111358's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111358 implements DialogInterface.OnClickListener {
    final Audio111358 activity;

    TrackInfoOkListener111358(Audio111358 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
