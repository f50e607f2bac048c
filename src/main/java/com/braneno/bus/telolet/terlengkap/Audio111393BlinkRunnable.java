/*
 * Toggles the blink view on each run, showing it (VISIBLE, 0) when blinkVisible is set and hiding
 * it (INVISIBLE, 4) otherwise, then flips the flag for the next run.
 */
package com.braneno.bus.telolet.terlengkap;

final class Audio111393BlinkRunnable implements Runnable
{
	final Audio111393 audio;
	
	Audio111393BlinkRunnable(final Audio111393 a)
	{
		audio = a;
	}
	
	@Override
	public final void run()
	{
		if (audio.blinkView != null)
		{
			if (audio.blinkVisible)
			{
				audio.blinkView.setVisibility(0);
			}
			else
			{
				audio.blinkView.setVisibility(4);
			}
			audio.blinkVisible = (!audio.blinkVisible);
		}
	}
}
