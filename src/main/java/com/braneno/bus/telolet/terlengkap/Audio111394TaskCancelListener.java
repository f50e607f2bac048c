package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111394TaskCancelListener implements DialogInterface.OnCancelListener {
	
	final Audio111394 audio;
	
	Audio111394TaskCancelListener(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			Audio111394.access$5300(audio);
			Audio111394.access$5000(audio);
			audio.removeDialog(3);
		}
	}
}
