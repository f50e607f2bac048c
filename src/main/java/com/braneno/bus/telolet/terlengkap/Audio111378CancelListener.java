/*
 * Dialog cancel handler that clears the owning activity's showingTrackInfo flag, so a cancelled
 * dialog counts as closed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111378CancelListener implements DialogInterface.OnCancelListener {
	final Audio111378 audio;

	Audio111378CancelListener(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
