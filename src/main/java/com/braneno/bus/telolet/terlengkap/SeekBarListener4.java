/*
 * Handles user drags on the seek bar. It seeks the audio service only while the owner is playing
 * its playlist, and it updates the time label either way. Touch start and stop do nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {

	final Audio111383 owner;

	SeekBarListener4(final Audio111383 owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar,
										final int progress, final boolean fromUser) {

		// Progress set from code, such as the periodic position updates, returns here, so those
		// updates never trigger a seek.
		if (!fromUser || owner.audioService == null) {
			return;
		}

		if (owner.isPlayingPlaylist()) {
			owner.audioService.seekTo(progress);
		}

		owner.setTimeCurrent(TimeFormatter.format(progress));
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {

	}
}
