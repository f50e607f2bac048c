/*
 * Clears dialogShowing on any button click, whichever button was pressed, matching what the cancel
 * path does.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111392DialogClickListener implements DialogInterface.OnClickListener
{
	final Audio111392 audio;
	
	Audio111392DialogClickListener(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which)
	{
		audio.dialogShowing = false;
	}
}
