/*
 * Closes loading dialog 3 and shows a long toast saying that the track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable {

	final Audio111396 activity;

	ShowTrackInfoErrorRunnable(Audio111396 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.removeDialog(3);
		Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
	}

}
