/*
 * When the dialog it is attached to is cancelled, this clears the activity's trackInfoShowing
 * flag, so track info no longer counts as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener316 implements DialogInterface.OnCancelListener {

	DialogCancelListener316(Audio111316 activity) {
		mActivity = activity;
	}
	
	
	public void onCancel(DialogInterface dialog) {
		mActivity.trackInfoShowing = false;
	}

	
	private final Audio111316 mActivity;
}
