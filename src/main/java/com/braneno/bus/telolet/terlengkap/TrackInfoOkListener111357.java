package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111357's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111357 implements DialogInterface.OnClickListener {
    final Audio111357 activity;

    TrackInfoOkListener111357(Audio111357 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
