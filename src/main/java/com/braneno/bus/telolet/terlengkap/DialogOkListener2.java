/*
 * Clears the activity's showingTrackInfo flag when a dialog button is clicked, marking the
 * track-info dialog as closed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {
	final Audio111372 audio;

	DialogOkListener2(Audio111372 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
