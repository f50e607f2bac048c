/*
 * Removes dialog 3 and shows a long toast saying that track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
	final Audio111372 audio;

	TrackInfoErrorToast(Audio111372 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
			.show();
	}
}
