/*
 * Flips owner.currentTimeView between VISIBLE and INVISIBLE on each run, using
 * owner.serviceStarted as the toggle, so posting it repeatedly makes the time text blink; when
 * there is no view, nothing changes.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

// For creating the blinking text in the player view
final class AltBlinkTask implements Runnable {
	final Audio111345 owner;
	AltBlinkTask(Audio111345 a) {
		super();
		this.owner=a;
	}
	
	@Override
	public final void run() {
		if (owner.currentTimeView != null) {
			if (owner.serviceStarted)
				owner.currentTimeView.setVisibility(View.VISIBLE);
			else
				owner.currentTimeView.setVisibility(View.INVISIBLE);
			
			owner.serviceStarted = !owner.serviceStarted;
		}
	}
}
