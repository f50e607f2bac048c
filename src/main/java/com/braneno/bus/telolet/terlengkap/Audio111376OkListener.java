/*
 * Dialog button handler that clears showingTrackInfo, in the same way as the cancel listener, so
 * either way of closing resets the flag.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111376OkListener implements DialogInterface.OnClickListener {
	final Audio111376 audio;

	Audio111376OkListener(Audio111376 audio) {
		this.audio = audio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
