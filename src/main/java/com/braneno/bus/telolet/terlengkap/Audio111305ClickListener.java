/*
 * Button handler that only clears Audio111305.showingTrackInfo. Dismissing the dialog is left to
 * the framework.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111305ClickListener implements DialogInterface.OnClickListener {
    final Audio111305 audio;

    Audio111305ClickListener(Audio111305 a) {
        this.audio = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
