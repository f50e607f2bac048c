/*
 * Closes dialog 3 and shows a long toast with the unable-to-get-track-info message, using the
 * activity as context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorToast318 implements Runnable {
	TrackInfoErrorToast318(Audio111318 activity) {
		mActivity = activity;
	}
	
	public void run() {
		mActivity.removeDialog(3);
		Toast t = Toast.makeText(mActivity, 
				R.string.unable_to_get_track_info, 
				Toast.LENGTH_LONG);
		t.show();
	}
	
	private final Audio111318 mActivity;
}
