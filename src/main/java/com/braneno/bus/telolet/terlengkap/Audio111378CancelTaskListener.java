/*
 * Cancel handler that interrupts the running track-info task, then refreshes the info view, clears
 * the info fields and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111378CancelTaskListener implements DialogInterface.OnCancelListener {
	final Audio111378 audio;

	Audio111378CancelTaskListener(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		// Nothing happens when no task was ever started, so the view and fields stay as they are.
		if (audio.trackInfoTask != null) {
			audio.trackInfoTask.cancel(true);
			audio.updateTrackInfoView();
			audio.clearTrackInfo();
			audio.removeDialog(3);
		}
	}
}
