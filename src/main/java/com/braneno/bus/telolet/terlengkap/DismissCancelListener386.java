/*
 * Clears showingTrackInfo when the dialog is cancelled, undoing the flag that is set just before
 * dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissCancelListener386 implements android.content.DialogInterface.OnCancelListener {
    final Audio111386 audio;

    DismissCancelListener386(Audio111386 activity) {
        audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        audio.showingTrackInfo = false;
    }
}
