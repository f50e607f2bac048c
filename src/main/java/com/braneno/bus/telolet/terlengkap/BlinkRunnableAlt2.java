/*
 * Each run flips the current-time view of an Audio111385 owner between visible and invisible,
 * using its liveStreamAllowed flag to decide the state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnableAlt2 implements Runnable {

	final Audio111385 owner;

	BlinkRunnableAlt2(final Audio111385 owner) {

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
