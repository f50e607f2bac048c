package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelDownloadListener implements android.content.DialogInterface.OnCancelListener {

    CancelDownloadListener(Audio111381 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(activity.infoTask != null) {
            activity.infoTask.cancel(true);
            Audio111381.access$5300(activity);
            Audio111381.access$5000(activity);
            activity.removeDialog(3);
        }
    }

    private final Audio111381 activity;
}
