/*
 * Dialog button handler that clears showingTrackInfo, in the same way as the cancel listener, so
 * either way of closing resets the flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111378OkListener implements DialogInterface.OnClickListener {
	final Audio111378 audio;

	Audio111378OkListener(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
