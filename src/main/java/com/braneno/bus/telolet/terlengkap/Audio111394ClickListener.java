/*
 * Marks the info dialog as no longer shown on the owning Audio111394 when any dialog button is
 * clicked.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111394ClickListener implements DialogInterface.OnClickListener {
	
	final Audio111394 audio;
	
	Audio111394ClickListener(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.infoDialogShown = false;
	}
}
