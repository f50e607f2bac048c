package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111308's track-info dialog, cancelled: the dialog is no longer shown.
final class CancelListener111308 implements DialogInterface.OnCancelListener {
    final Audio111308 activity;

    CancelListener111308(Audio111308 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
