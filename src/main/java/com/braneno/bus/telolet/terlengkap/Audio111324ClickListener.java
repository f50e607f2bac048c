/*
 * Any button press on the dialog clears infoDialogShown, whichever button was pressed, just as a
 * cancel does.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111324ClickListener implements DialogInterface.OnClickListener {
	final Audio111324 audio;

	Audio111324ClickListener(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.audio.infoDialogShown = false;
	}
}
