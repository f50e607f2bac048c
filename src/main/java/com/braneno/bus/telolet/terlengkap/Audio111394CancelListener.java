/*
 * Marks the info dialog as no longer shown on the owning Audio111394 when the user cancels it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111394CancelListener implements DialogInterface.OnCancelListener {
	
	final Audio111394 audio;
	
	Audio111394CancelListener(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.infoDialogShown = false;
	}
}
