package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableB implements Runnable {
	
	final Audio111381 activity;
	
	BlinkRunnableB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.blinkView != null) {
			if (activity.blinkOn) {
				activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkView.setVisibility(View.INVISIBLE);
			}
			activity.blinkOn = !activity.blinkOn;
		}
	}
	
}
