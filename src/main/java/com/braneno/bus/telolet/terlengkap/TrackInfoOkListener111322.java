package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111322's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111322 implements DialogInterface.OnClickListener {
    final Audio111322 activity;

    TrackInfoOkListener111322(Audio111322 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
