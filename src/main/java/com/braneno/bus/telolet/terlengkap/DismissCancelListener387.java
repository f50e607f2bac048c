/*
 * Clears showingTrackInfo when the dialog is cancelled, undoing the flag that is set just before
 * dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissCancelListener387 implements android.content.DialogInterface.OnCancelListener {
    final Audio111387 audio;

    DismissCancelListener387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        audio.showingTrackInfo = false;
    }
}
