package com.braneno.bus.telolet.terlengkap;

import android.view.View;

/**
 * Each run flips blinkView between visible and invisible using blinkOn, so repeated runs make it
 * blink; nothing happens while blinkView is null.
 */
final class BlinkRunnable10 implements Runnable {
	
	final Audio111394 audio;
	
	BlinkRunnable10(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.blinkView != null) {
			if (audio.blinkOn)
				audio.blinkView.setVisibility(View.VISIBLE);
			else
				audio.blinkView.setVisibility(View.INVISIBLE);
			audio.blinkOn = !audio.blinkOn;
		}
	}
}
