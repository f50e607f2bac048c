/*
 * Handles user drags on the seek bar of an Audio111385 owner. It seeks the player service only
 * while isServiceBound holds, and it updates the time label either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListenerAlt implements SeekBar.OnSeekBarChangeListener {

	final Audio111385 owner;

	SeekBarListenerAlt(final Audio111385 owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {

		// Progress set from code, such as the periodic position updates, returns here, so those
		// updates never trigger a seek.
		if (!fromUser || owner.playerService == null) {
			return;
		}

		if (owner.isServiceBound()) {
			owner.playerService.seekTo(progress);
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
