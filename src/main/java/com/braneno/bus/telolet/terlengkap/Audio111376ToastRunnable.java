/*
 * Runnable that removes dialog 3 and shows a toast saying track info could not be fetched; length
 * 1 is Toast.LENGTH_LONG.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class Audio111376ToastRunnable implements Runnable {
	final Audio111376 audio;

	Audio111376ToastRunnable(Audio111376 audio) {
		this.audio = audio;
	}

	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
	}
}
