package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111361's track-info dialog, cancelled: the dialog is no longer shown.
final class TrackInfoCancelListener111361 implements DialogInterface.OnCancelListener {
	final Audio111361 audio;

	TrackInfoCancelListener111361(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
