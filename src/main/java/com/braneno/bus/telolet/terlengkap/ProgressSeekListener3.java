/*
 * Handles seek bar moves on Audio111379. A user move with a service present updates the time
 * label, and also seeks the service when isPlayingPlaylist is true.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class ProgressSeekListener3 implements SeekBar.OnSeekBarChangeListener {
	
	final Audio111379 activity;
	
	ProgressSeekListener3(Audio111379 audio) {
		activity = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic setProgress calls, such as the periodic updater's, arrive with fromUser
		// false and so never cause a seek.
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
				activity.setTimeCurrent(TimeFormatter.format(progress));
			} else {
				activity.setTimeCurrent(TimeFormatter.format(progress));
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
