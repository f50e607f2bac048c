/*
 * Clears the screen's showingTrackInfo flag when any button of its dialog is clicked.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	
	final Audio111379 activity;
	
	DismissClickListener(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
	
}
