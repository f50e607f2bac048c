/*
 * Flips the activity's blink view between visible and invisible on each run; nothing happens while
 * the view is null.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable11 implements Runnable {

	final Audio111397 activity;

	BlinkRunnable11(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (this.activity.blinkView != null) {
			if (this.activity.showBlinkView) {
				this.activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				this.activity.blinkView.setVisibility(View.INVISIBLE);
			}

			// The flag is inverted after use, so the next run shows the opposite state.
			this.activity.showBlinkView = !this.activity.showBlinkView;
		}

	}

}
