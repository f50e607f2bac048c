package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111304's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Audio111304 activity;

    TrackInfoOkListener(Audio111304 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
