/*
 * Each run flips the Audio111381 current-time view between visible and invisible, using
 * extraOptionEnabled as the blink phase. Two runs return it to its starting state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableB implements Runnable {
	
	final Audio111381 activity;
	
	BlinkRunnableB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.timeCurrentView != null) {
			if (activity.extraOptionEnabled) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			activity.extraOptionEnabled = !activity.extraOptionEnabled;
		}
	}
	
}
