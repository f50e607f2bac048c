/*
 * Clears the activity's infoDialogShown flag when the dialog is cancelled, so the activity no
 * longer treats it as showing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	
	final Audio111366 activity;
	
	DialogCancelListener2(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.infoDialogShown = false;
	}
	
}
