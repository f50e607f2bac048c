package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111326's track-info dialog, cancelled: the dialog is no longer shown.
final class Audio111326CancelListener implements DialogInterface.OnCancelListener {
    final Audio111326 activity;

    Audio111326CancelListener(Audio111326 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.infoDialogShown = false;
    }
}
