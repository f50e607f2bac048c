/*
 * Passes user drags of the seek bar on to the audio service and updates the track time text;
 * changes made in code, where fromUser is false, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class Audio111326SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio111326 audio;

	Audio111326SeekListener(Audio111326 audio111326) {
		this.audio = audio111326;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (this.audio.audioService != null) {
				// The service seeks only while isUiActive holds, but the time text follows the
				// thumb whenever a service object exists.
				if (this.audio.isUiActive()) {
					this.audio.audioService.seekTo(progress);
				}
				this.audio.setTrackTime(TimeFormatter.format(progress));
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
