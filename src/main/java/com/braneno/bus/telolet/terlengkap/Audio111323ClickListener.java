package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111323's track-info dialog, closed with OK: the dialog is no longer shown.
final class Audio111323ClickListener implements DialogInterface.OnClickListener {
    final Audio111323 activity;

    Audio111323ClickListener(Audio111323 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
