/*
 * Handles seek bar moves on Audio111381. A user move with a service present updates the time label
 * through formatTime, and also seeks the service when isPlayingFromThisPlaylist is true.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListenerB implements SeekBar.OnSeekBarChangeListener {
	
	final Audio111381 activity;
	
	ProgressSeekListenerB(Audio111381 audio) {
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic setProgress calls arrive with fromUser false, so the periodic updater never
		// triggers a seek here.
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingFromThisPlaylist()) {
				activity.audioService.seekTo(progress);
				activity.setTimeCurrent(Audio111381.formatTime(progress));
			} else {
				activity.setTimeCurrent(Audio111381.formatTime(progress));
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
