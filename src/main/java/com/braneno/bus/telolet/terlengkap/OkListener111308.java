package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111308's track-info dialog, closed with OK: the dialog is no longer shown.
final class OkListener111308 implements DialogInterface.OnClickListener {
    final Audio111308 activity;

    OkListener111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
