package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// Audio111361's blink of the current time while paused: each tick shows or hides it.
final class ProgressTickListener111361 implements Runnable {
	final Audio111361 audio;

	ProgressTickListener111361(Audio111361 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.pendingRequest) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			audio.pendingRequest = !audio.pendingRequest;
		}
	}
}
