/*
 * Marks the info dialog as no longer shown on the owning Audio111393 when any dialog button is
 * clicked.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111393ClickListener implements DialogInterface.OnClickListener {
	
	final Audio111393 audio;
	
	Audio111393ClickListener(Audio111393 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.infoDialogShown = false;
	}
}
