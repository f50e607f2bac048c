/*
 * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
	
	final Audio111379 activity;
	
	UnableToGetInfoRunnable(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
	
}
