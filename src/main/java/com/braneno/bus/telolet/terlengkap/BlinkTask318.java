/*
 * Each run toggles the activity's blink view: it applies the current blinkVisible value, then
 * flips the flag. A true flag shows the view and leaves the flag false for the next run.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkTask318 implements Runnable {
	
    BlinkTask318(Audio111318 activity) {
        mActivity = activity;
    }
	
	@Override
	public void run() {
		// With no blink view, nothing is changed, including the flag.
		if (mActivity.blinkView != null) {
			if (mActivity.blinkVisible) {
				mActivity.blinkView.setVisibility(View.VISIBLE);
			}
			else {
				mActivity.blinkView.setVisibility(View.INVISIBLE);
			}
			
			mActivity.blinkVisible = !mActivity.blinkVisible;
		}
	}

	private final Audio111318 mActivity;
}
