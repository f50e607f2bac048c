/*
 * Toggles the blink view once per run: it applies the current blinkVisible flag to the view, then
 * flips the flag for the next call.
 */
package com.braneno.bus.telolet.terlengkap;

import android.view.View;

final class BlinkRunnable19 implements Runnable
{
	final Audio111335 player;
	
	BlinkRunnable19(Audio111335 player)
	{
		this.player = player;
	}

	public final void run()
	{
		boolean nextVisible = false;
		if(player.blinkView!=null)
		{
			if(player.blinkVisible)
				player.blinkView.setVisibility(View.VISIBLE);
			else
				player.blinkView.setVisibility(View.INVISIBLE);
			if(!player.blinkVisible)
				nextVisible = true;
			player.blinkVisible = nextVisible;
		}
	}
}
