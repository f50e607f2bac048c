package com.braneno.bus.telolet.terlengkap;

import android.widget.SeekBar;

/**
 * Turns user drags on the seek bar into service seeks. Changes not made by the user, or made while
 * service is null, are ignored. The time label follows the drag even when the service is not
 * bound.
 */
final class SeekBarListener10 implements SeekBar.OnSeekBarChangeListener
{
	final Audio111335 player;
	
	SeekBarListener10(Audio111335 player)
	{
		this.player = player;
	}

	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
	{
		boolean handle = true;
		if(!fromUser||player.service==null)
			handle = false;
		if(handle)
		{
			if(player.isServiceBound())
			{
				player.service.seekTo(progress);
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
