/*
 * Clears showingTrackInfo when a dialog button is clicked, undoing the flag that is set just
 * before dialog 2 is shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissClickListener387 implements android.content.DialogInterface.OnClickListener {
    final Audio111387 audio;

    DismissClickListener387(Audio111387 activity) {
        audio = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        audio.showingTrackInfo = false;
    }
}
