package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

// Audio111361's track-info dialog: scrolls back to where it was.
final class TrackInfoScrollRunnable111361 implements Runnable {
	final Audio111361 audio;
	final ScrollView scrollView;

	TrackInfoScrollRunnable111361(Audio111361 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
