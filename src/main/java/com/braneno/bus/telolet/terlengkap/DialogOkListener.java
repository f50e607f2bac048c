/*
 * Clears the activity's infoDialogShown flag on any dialog button click, whatever the value of
 * which.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
	
	final Audio111366 activity;
	
	DialogOkListener(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) { 
		activity.infoDialogShown = false;
	}
	
}
