/*
 * Clears the showingTrackInfo flag of Audio111347 on any dialog button click. The which argument
 * is ignored, so every button has the same effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener10 implements DialogInterface.OnClickListener
{
    final Audio111347 activity;
    
    DialogClickListener10(final Audio111347 activity) {
        this.activity = activity;
    }
    
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        this.activity.showingTrackInfo = false;
    }
}
