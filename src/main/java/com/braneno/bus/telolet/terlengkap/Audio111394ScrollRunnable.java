/*
 * Scrolls the given ScrollView to the vertical offset saved in Audio111394.infoScrollY, with the
 * horizontal offset fixed at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111394ScrollRunnable implements Runnable {
	
	final Audio111394 audio;
	final ScrollView view;
	
	Audio111394ScrollRunnable(Audio111394 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, audio.infoScrollY);
	}
}
