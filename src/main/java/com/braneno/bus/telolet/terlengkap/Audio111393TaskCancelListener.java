package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Cancels the running track-info task when dialog 3 is cancelled, then clears the pending item and
 * task reference and removes dialog 3.
 */
final class Audio111393TaskCancelListener implements DialogInterface.OnCancelListener {
	
	final Audio111393 audio;
	
	Audio111393TaskCancelListener(Audio111393 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task running nothing happens, so a repeated cancel has no effect.
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			audio.pendingTrackItem = null;
			audio.infoTask = null;
			audio.removeDialog(3);
		}
	}
}
