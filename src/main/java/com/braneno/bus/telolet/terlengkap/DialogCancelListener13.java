/*
 * When a dialog is cancelled, for example by the back key, clears the showingTrackInfo flag of
 * Audio111347 so the activity no longer counts the track info as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener13 implements DialogInterface.OnCancelListener
{
    final Audio111347 activity;
    
    DialogCancelListener13(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onCancel(final DialogInterface dialogInterface) {
        this.activity.showingTrackInfo = false;
    }
}
