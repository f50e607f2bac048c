/*
 * Cancel handler that interrupts the running more-info task, clears the task and item fields, and
 * removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111376CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio111376 audio;

	Audio111376CancelTaskListener(Audio111376 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		// When no task is pending nothing happens, so a repeated cancel does no harm.
		if (audio.moreInfoTask != null) {
			audio.moreInfoTask.cancel(true);
			audio.moreInfoTask = null;
			audio.moreInfoItem = null;
			audio.removeDialog(3);
		}
	}
}
