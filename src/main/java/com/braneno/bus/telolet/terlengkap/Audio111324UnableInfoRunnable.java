/*
 * Removes dialog 3 and shows a toast with the unable_to_get_track_info text; the duration argument
 * 1 is Toast.LENGTH_LONG.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class Audio111324UnableInfoRunnable implements Runnable {
	final Audio111324 audio;

	Audio111324UnableInfoRunnable(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
	}
}
