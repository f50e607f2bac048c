/*
 * Reacts only to user changes of the seek bar when an audio service exists. It seeks to the new
 * progress only while a playlist is playing, and in either case updates the current-time text from
 * that progress.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

// Seek playback when the user moves the seek bar
final class SeekBarListener13 implements SeekBar.OnSeekBarChangeListener {
	final Audio111345 owner;
	SeekBarListener13(Audio111345 a) {
		super();
		this.owner=a;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser == false || owner.audioService == null)
			return;
		if (owner.isPlayingPlaylist()) {
			owner.audioService.seekTo(progress);
		}
		owner.setCurrentTimeText(Audio111345.formatTimeText(progress));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar arg0) {}
	@Override
	public final void onStopTrackingTouch(SeekBar arg0) {}
}
