/*
 * Clears the screen's showingTrackInfo flag when its dialog is cancelled.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {
	
	final Audio111379 activity;
	
	DismissCancelListener(Audio111379 audio) {
		activity = audio;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
	
}
