/*
 * Marks the info dialog as no longer shown on the owning Audio111393 when the user cancels it.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111393CancelListener implements DialogInterface.OnCancelListener {
	
	final Audio111393 audio;
	
	Audio111393CancelListener(Audio111393 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.infoDialogShown = false;
	}
}
