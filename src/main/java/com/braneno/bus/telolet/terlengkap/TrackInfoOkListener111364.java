package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111364's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111364 implements DialogInterface.OnClickListener {
    final Audio111364 audio;

    TrackInfoOkListener111364(Audio111364 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
