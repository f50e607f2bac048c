/*
 * Clears the player's infoDialogOpen flag when the dialog is cancelled, so the player sees it as
 * closed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener
{
	final Audio111335 player;
	
	CancelListener(Audio111335 player)
	{
		this.player = player;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		player.infoDialogOpen = false;
	}
}
