/*
 * Clears the activity's infoDialogShown flag when any button of the dialog is clicked, whichever
 * button which names.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {

	final Audio111396 activity;

	ClickFlagListener(Audio111396 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.infoDialogShown = false;
	}

}
