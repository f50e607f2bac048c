package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111364's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111364 implements DialogInterface.OnCancelListener {
    final Audio111364 audio;

    TrackInfoCancelListener111364(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
