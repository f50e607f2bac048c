package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111361's track-info dialog, closed with OK: the dialog is no longer shown.
final class TrackInfoOkListener111361 implements DialogInterface.OnClickListener {
	final Audio111361 audio;

	TrackInfoOkListener111361(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
