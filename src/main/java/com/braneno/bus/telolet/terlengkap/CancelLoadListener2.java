/*
 * When the loading dialog is cancelled, this cancels the running metadata task, drops the pending
 * item and the task reference, and removes dialog 3; with no task running, it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener {

	final Audio111397 activity;

	CancelLoadListener2(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.activity.metadataTask != null) {
			this.activity.metadataTask.cancel(true);
			this.activity.pendingTrackItem = null;
			this.activity.metadataTask = null;
			this.activity.removeDialog(3);
		}

	}

}
