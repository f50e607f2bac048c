/*
 * Each run flips the current-time view between visible and invisible, using the screen's bound
 * flag as the blink phase.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable5 implements Runnable {
	
	final Audio111379 activity;
	
	BlinkRunnable5(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.timeCurrentView != null) {
			if (activity.bound) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			activity.bound = !activity.bound;
		}
	}
	
}
