package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111376CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio111376 audio;

	Audio111376CancelTaskListener(Audio111376 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		if (audio.trackInfoTask != null) {
			audio.trackInfoTask.cancel(true);
			audio.updateTrackInfoView();
			audio.clearTrackInfo();
			audio.removeDialog(3);
		}
	}
}
