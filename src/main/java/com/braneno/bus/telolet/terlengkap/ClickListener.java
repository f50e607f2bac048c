package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

/**
 * Clears the player's infoDialogOpen flag on any button click, whatever the which value, just as
 * the cancel path does.
 */
final class ClickListener implements DialogInterface.OnClickListener
{
	final Audio111335 player;
	ClickListener(Audio111335 activity)
	{
		player = activity;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		player.infoDialogOpen = false;
	}
}
