package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Turns user drags on the seek bar into seeks on player.player. Changes not made by the user, or
 * made while it is null, are ignored. The time label follows the drag even when the service is not
 * bound.
 */
final class SeekBarListenerAlt2 implements SeekBar.OnSeekBarChangeListener
{
	final Audio111337 player;
	
	SeekBarListenerAlt2(Audio111337 player)
	{
		this.player = player;
	}

	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		boolean handle = true;
		if(!fromUser||player.player==null)
			handle = false;
		if(handle)
		{
			if(player.isServiceBound())
			{
				player.player.seekTo(progress);
			}
			player.showTime(TimeFormatter.format(progress));		
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}
}
