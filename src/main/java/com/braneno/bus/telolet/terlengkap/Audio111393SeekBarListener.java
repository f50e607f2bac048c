/*
 * Seeks playback to wherever the user drags the bar and updates the time text; changes made by
 * code, not the user, are ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

final class Audio111393SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Audio111393 audio;
	
	Audio111393SeekBarListener(final Audio111393 a)
	{
		audio = a;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		if (fromUser && audio.audioService != null)
		{
			// When the service is not bound, the time text still follows the drag but playback
			// does not move.
			if (audio.isServiceBound())
			{
				audio.audioService.seekTo(progress);
			}
			audio.setTimeText(TimeFormatter.format(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar)
	{
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar)
	{
	}
}
