package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111326's track-info dialog, closed with OK: the dialog is no longer shown.
final class Audio111326ClickListener implements DialogInterface.OnClickListener {
    final Audio111326 activity;

    Audio111326ClickListener(Audio111326 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.infoDialogShown = false;
    }
}
