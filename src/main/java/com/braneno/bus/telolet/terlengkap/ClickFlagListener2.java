/*
 * Clears the activity's infoDialogShown flag when any button of the dialog is clicked, whichever
 * button which names.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClickFlagListener2 implements DialogInterface.OnClickListener {

	final Audio111397 activity;

	ClickFlagListener2(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.infoDialogShown = false;
	}

}
