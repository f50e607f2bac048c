/*
 * Clears the activity's showingTrackInfo flag when a dialog button is clicked, marking the
 * track-info dialog as closed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener22 implements DialogInterface.OnClickListener {
	final Audio111373 audio;

	DialogOkListener22(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
