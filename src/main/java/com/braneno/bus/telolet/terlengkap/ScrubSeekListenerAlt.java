/*
 * Handles user drags on the seek bar: with a player present, it seeks only while the player is
 * connected, but updates the position text either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ScrubSeekListenerAlt implements SeekBar.OnSeekBarChangeListener {
	
	final Audio111367 activity;
	
	ScrubSeekListenerAlt(Audio111367 activity) {
		this.activity = activity;
	}
	
	/** {@inheritDoc} */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Changes made by code arrive with fromUser false and so never cause a seek or a text
		// update here.
		if (fromUser && activity.player != null) {
			if (activity.isPlayerConnected()) {
				activity.player.seekTo(progress);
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
