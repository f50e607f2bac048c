/*
 * Handles user drags on the seek bar: with an audio service present, it seeks only while the
 * activity's playlist is active, but updates the position text either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ScrubSeekListener implements SeekBar.OnSeekBarChangeListener {
	
	final Audio111366 activity;
	
	ScrubSeekListener(Audio111366 activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made by code, such as ProgressUpdater2's setProgress, arrive with fromUser false
		// and so never cause a seek.
		if (fromUser && activity.audioService != null) {
			if (activity.isPlaylistActive()) {
				activity.audioService.seekTo(progress);
			}
			activity.setPositionText(TimeFormatter.format(progress));
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Ignore
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Ignore
	}
	
}
