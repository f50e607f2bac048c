package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111323's track-info dialog, cancelled: the dialog is no longer shown.
final class Audio111323CancelListener implements DialogInterface.OnCancelListener {
    final Audio111323 activity;

    Audio111323CancelListener(Audio111323 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
