/*
 * Reacts only to user drags, so setProgress calls from the ticker do not echo back as seeks.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
	final Audio111373 audio;

	SeekBarListener2(Audio111373 audio) {
		this.audio = audio;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The time label follows the drag even when nothing plays; the service seeks only while
		// this activity's playlist is playing.
		if (fromUser && audio.audioService != null) {
			if (audio.isPlayingPlaylist()) {
				audio.audioService.seekTo(progress);
			}
			audio.setTimeCurrent(TimeFormatter.format(progress));
		}
	}
}
