/*
 * Removes dialog 3 and shows a long toast saying track info could not be obtained.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
	
	final Audio111366 activity;
	
	TrackInfoErrorRunnable(Audio111366 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
