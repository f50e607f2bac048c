/*
 * Each run flips the owner's current-time view between visible and invisible, using the shared
 * liveStreamAllowed flag to decide the state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable7 implements Runnable {

	final Audio111383 owner;

	BlinkRunnable7(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		if (owner.timeCurrentView != null) {

			if (owner.liveStreamAllowed) {
				owner.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				owner.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			// The flag is flipped only after the visibility is set, so consecutive runs alternate.
			// With no view, the flag stays as it was.
			owner.liveStreamAllowed = (!owner.liveStreamAllowed);
		}
	}
}
