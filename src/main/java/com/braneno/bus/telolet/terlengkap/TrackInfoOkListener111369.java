package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111369's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111369 implements DialogInterface.OnClickListener {
    final Audio111369 audio;

    TrackInfoOkListener111369(Audio111369 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
