/*
 * When its dialog is cancelled, this cancels the activity's running track info task with
 * interruption, then resets progress updates, cancels pending checks and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadCancelListener318 implements DialogInterface.OnCancelListener {
	
	LoadCancelListener318(Audio111318 activity) {
		mActivity = activity;
	}
	
	
	public void onCancel(DialogInterface dialog) {
		// With no task there is nothing to undo, so the cleanup and the removal of dialog 3 are
		// skipped.
		if (mActivity.trackInfoTask != null) {
			mActivity.trackInfoTask.cancel(true); // interrupt the thread
			
			// properly clean up
			mActivity.resetProgressUpdates();
			mActivity.cancelPendingChecks();
			mActivity.removeDialog(3);
		}
	}

	
	private final Audio111318 mActivity;
}
