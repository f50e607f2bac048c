/*
 * Clears the activity's dialogShowing flag when the dialog is cancelled, so it no longer counts as
 * shown.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111392DialogCancelListener implements DialogInterface.OnCancelListener
{
	final Audio111392 audio;
	
	Audio111392DialogCancelListener(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		audio.dialogShowing = false;
	}
}
