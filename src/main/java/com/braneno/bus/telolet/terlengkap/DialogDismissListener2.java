/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so the track-info
 * dialog is no longer treated as open.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnCancelListener {
	final Audio111373 audio;

	DialogDismissListener2(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
