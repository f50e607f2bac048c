package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Seeks the player when the user drags the Audio111394 seek bar and updates the time text;
 * progress changes made by code are ignored.
 */
final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {
	
	final Audio111394 audio;
	
	SeekBarListener5(Audio111394 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
		if (fromUser && audio.audioService != null) {
			// The seek happens only while the player service is bound, but the time text follows
			// the thumb either way.
			if (audio.isPlayerServiceBound())
				audio.audioService.seekTo(progress);
			audio.setTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public final void onStopTrackingTouch(SeekBar seek) {}
}
