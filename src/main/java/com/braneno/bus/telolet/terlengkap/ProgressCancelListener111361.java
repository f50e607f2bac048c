package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Audio111361's "getting track info" dialog, cancelled: stops the info task and forgets the track.
final class ProgressCancelListener111361 implements DialogInterface.OnCancelListener {
	final Audio111361 audio;

	ProgressCancelListener111361(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.metadataTask != null) {
			audio.metadataTask.cancel(true);
			audio.metadataTask = null;
			audio.pendingItem = null;
			audio.removeDialog(3);
		}
	}
}
