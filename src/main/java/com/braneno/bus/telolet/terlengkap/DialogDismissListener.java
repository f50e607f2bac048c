/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled, so a saved or restored
 * state will not reopen track info.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnCancelListener {
	final Audio111372 audio;

	DialogDismissListener(Audio111372 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
