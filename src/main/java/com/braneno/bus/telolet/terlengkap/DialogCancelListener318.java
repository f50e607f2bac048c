/*
 * When the dialog it is attached to is cancelled, this clears the activity's trackInfoShowing
 * flag, so track info no longer counts as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener318 implements DialogInterface.OnCancelListener {

	DialogCancelListener318(Audio111318 activity) {
		mActivity = activity;
	}
	
	
	public void onCancel(DialogInterface dialog) {
		mActivity.trackInfoShowing = false;
	}

	
	private final Audio111318 mActivity;
}
