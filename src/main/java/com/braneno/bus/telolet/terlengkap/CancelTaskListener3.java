/*
 * When the dialog is cancelled, this cancels the running metadata loader, clears it and the
 * pending item, and removes dialog 3. Nothing happens when no loader is set.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
	
	final Audio111379 activity;
	
	CancelTaskListener3(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.metadataLoader != null) {
			activity.metadataLoader.cancel(true);
			activity.metadataLoader = null;
			activity.pendingItem = null;
			activity.removeDialog(3);
		}
	}
	
}
