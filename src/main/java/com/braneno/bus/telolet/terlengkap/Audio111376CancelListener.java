/*
 * Dialog cancel handler that clears the owning activity's showingTrackInfo flag, so a cancelled
 * dialog counts as closed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111376CancelListener implements DialogInterface.OnCancelListener {
	final Audio111376 audio;

	Audio111376CancelListener(Audio111376 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
