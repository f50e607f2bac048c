/*
 * Scrolls the given ScrollView to the vertical offset saved in Audio111393.infoScrollY, with the
 * horizontal offset fixed at zero.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111393ScrollRunnable implements Runnable {
	
	final Audio111393 audio;
	final ScrollView view;
	
	Audio111393ScrollRunnable(Audio111393 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, audio.infoScrollY);
	}
}
