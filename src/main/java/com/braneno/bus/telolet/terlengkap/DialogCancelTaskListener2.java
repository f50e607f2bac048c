/*
 * When the dialog is cancelled, interrupts the pending track-info task, clears the task and
 * pending item through the activity's static helpers, and removes dialog 3; it does nothing
 * without a task.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelTaskListener2 implements DialogInterface.OnCancelListener {
	final Audio111373 audio;

	DialogCancelTaskListener2(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.trackInfoTask != null) {
			audio.trackInfoTask.cancel(true);
			Audio111373.clearTrackInfoTask(audio);
			Audio111373.clearPendingTrackItem(audio);
			audio.removeDialog(3);
		}
	}
}
