/*
 * When the dialog is cancelled, interrupts any pending info task, clears the task and pending
 * item, and removes dialog 3; it does nothing if no task is pending.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio111372 audio;

	DialogCancelTaskListener(Audio111372 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			audio.infoTask = null;
			audio.gettingTrackInfoItem = null;
			audio.removeDialog(3);
		}
	}
}
