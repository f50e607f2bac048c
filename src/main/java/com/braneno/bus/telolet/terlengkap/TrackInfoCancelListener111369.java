package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111369's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111369 implements DialogInterface.OnCancelListener {
    final Audio111369 audio;

    TrackInfoCancelListener111369(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
