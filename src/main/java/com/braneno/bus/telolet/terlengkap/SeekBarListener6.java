/*
 * Turns user drags of the seek bar into player seeks and updates the time text. Progress changes
 * made by code, such as those from the progress updater, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener {

	final Audio111397 activity;

	SeekBarListener6(Audio111397 activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser && this.activity.player != null) {
			// While the activity is inactive the player is not moved, but the time text still
			// follows the drag.
			if (this.activity.isActive()) {
				this.activity.player.seekTo(progress);
			}

			this.activity.setTimeText(TimeFormatter.format(progress));

		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
