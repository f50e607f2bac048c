/*
 * Handles seek bar moves made by the user. While the activity is bound, it seeks the audio service
 * to the new position. Bound or not, it shows that position as formatted time text. Changes not
 * made by the user, or made while no audio service exists, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener318 implements SeekBar.OnSeekBarChangeListener {
	
	SeekBarListener318(Audio111318 activity) {
		mActivity = activity;
	}
	
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Both branches update the text, so dragging while not bound still previews the chosen
		// time.
		if (fromUser && mActivity.audioService != null) {
			if (mActivity.isBound()) { // playing in some mode
				mActivity.audioService.seekTo(progress);
				String progressText = TimeFormatter.format(progress);
                mActivity.setProgressText(progressText);
			}
			else { // not playing
				String progressText = TimeFormatter.format(progress);
                mActivity.setProgressText(progressText);
			}
		}
	}


	public void onStartTrackingTouch(SeekBar seekBar) { 
		// stub
	}

	
	public void onStopTrackingTouch(SeekBar seekBar) {
		// stub
	}
	
	
	private final Audio111318 mActivity;
}
