package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadCancelListener4 implements DialogInterface.OnCancelListener
{
    final Audio111347 activity;
    
    LoadCancelListener4(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(final DialogInterface dialogInterface) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            Audio111347.access$5300(this.activity);
            Audio111347.access$5000(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
