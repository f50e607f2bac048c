/*
 * Clears the activity's infoDialogShown flag when the dialog is cancelled, so the info dialog no
 * longer counts as shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelFlagListener2 implements DialogInterface.OnCancelListener {

	final Audio111397 activity;

	CancelFlagListener2(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.infoDialogShown = false;
	}

}
