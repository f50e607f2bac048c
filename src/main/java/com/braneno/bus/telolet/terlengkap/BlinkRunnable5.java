package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
	
	final Audio111379 activity;
	
	BlinkRunnable5(Audio111379 audio) {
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
