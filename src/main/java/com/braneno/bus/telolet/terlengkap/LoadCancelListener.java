/*
 * When the loading dialog is cancelled, cancels the activity's running load task, drops its
 * pending track item and removes dialog 3; with no task running nothing happens.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {

		final Audio111366 activity;
		
		LoadCancelListener(Audio111366 activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onCancel(DialogInterface dialog) {
            if (activity.loadTask != null) {
            	activity.loadTask.cancel(true);
        		activity.loadTask = null;
        		activity.pendingTrackItem = null;
            	activity.removeDialog(3);
            }
		}
	}
