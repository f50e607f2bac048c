package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Audio111361, on the UI thread: no track to describe; closes the progress dialog and says so.
final class ClearTrackInfoRunnable implements Runnable {
	final Audio111361 audio;

	ClearTrackInfoRunnable(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
