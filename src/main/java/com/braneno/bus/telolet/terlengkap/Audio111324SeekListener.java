/*
 * Passes user drags of the seek bar on to the audio service and updates the time label; changes
 * made in code, where fromUser is false, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class Audio111324SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio111324 audio;

	Audio111324SeekListener(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (this.audio.audioService != null) {
				// Seeking happens only while the service is running, but the label follows the
				// thumb whenever a service object exists.
				if (this.audio.isAudioServiceRunning()) {
					this.audio.audioService.seekTo(progress);
				}
				this.audio.setTimeLabel(TimeFormatter.format(progress));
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
