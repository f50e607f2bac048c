/*
 * Flips the activity's playing indicator between visible and invisible on each run, using the
 * shared indicatorHidden flag as its state; nothing happens while the indicator is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableAlt implements Runnable {
	
	final Audio111367 activity;
	
	BlinkRunnableAlt(Audio111367 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Toggle the indicator's visibility on each run
		if (activity.playingIndicator != null) {
			if (activity.indicatorHidden) {
				activity.playingIndicator.setVisibility(View.VISIBLE);
			} else {
				activity.playingIndicator.setVisibility(View.INVISIBLE);
			}
			// The flag flips after the view changes, so the next run reverses this one.
			activity.indicatorHidden = !activity.indicatorHidden;
		}
	}
	
}
