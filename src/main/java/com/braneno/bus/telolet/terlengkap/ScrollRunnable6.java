package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

/**
 * Scrolls the given ScrollView to the player's scrollY with x kept at 0; scrollY is read when the
 * runnable runs.
 */
final class ScrollRunnable6 implements Runnable
{
	final Audio111335 player;
	final ScrollView view;
	
	ScrollRunnable6(Audio111335 player, ScrollView view)
	{
		this.player = player;
		this.view = view;
	}

	public final void run()
	{
		view.scrollTo(0, player.scrollY);
	}
}
