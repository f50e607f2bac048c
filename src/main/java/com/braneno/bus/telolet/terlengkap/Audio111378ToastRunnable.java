/*
 * A runnable that closes dialog 3 and shows a long toast saying track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class Audio111378ToastRunnable implements Runnable {
	final Audio111378 audio;

	Audio111378ToastRunnable(Audio111378 audio) {
		this.audio = audio;
	}

	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
	}
}
