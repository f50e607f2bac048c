/*
 * Clears the activity's trackInfoShowing flag when any button of its dialog is clicked. The which
 * argument is ignored, so every button behaves alike.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener316 implements DialogInterface.OnClickListener {
	
	DialogClickListener316(Audio111316 activity) {
		mActivity = activity;
	}
	
	
	public void onClick(DialogInterface dialog, int which) {
		mActivity.trackInfoShowing = false;
	}

	
	private final Audio111316 mActivity;
}
