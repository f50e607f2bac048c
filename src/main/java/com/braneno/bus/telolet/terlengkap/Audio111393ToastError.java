/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class Audio111393ToastError implements Runnable {
	
	final Audio111393 audio;
	
	Audio111393ToastError(Audio111393 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio,
				R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}
}
