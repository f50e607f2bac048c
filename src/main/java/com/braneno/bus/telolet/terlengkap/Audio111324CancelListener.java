/*
 * When the dialog this listens to is cancelled, infoDialogShown is cleared so the screen no longer
 * counts it as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111324CancelListener implements DialogInterface.OnCancelListener {
	final Audio111324 audio;

	Audio111324CancelListener(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.audio.infoDialogShown = false;
	}
}
