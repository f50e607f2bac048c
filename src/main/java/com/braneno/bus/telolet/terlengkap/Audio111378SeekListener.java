/*
 * Seek-bar listener that acts only on user drags while a service is bound. It seeks playback only
 * when the activity reports isActive, but it updates the time label either way.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class Audio111378SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio111378 audio;

	Audio111378SeekListener(Audio111378 audio) {
		this.audio = audio;
	}

	public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		if (fromUser && audio.audioService != null) {
			if (audio.isActive()) {
				audio.audioService.seekTo(progress);
			}
			audio.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	/**
	 * Touch start and stop need no action, because seeking happens on each progress change.
	 */
	public final void onStartTrackingTouch(SeekBar bar) {
	}

	public final void onStopTrackingTouch(SeekBar bar) {
	}
}
