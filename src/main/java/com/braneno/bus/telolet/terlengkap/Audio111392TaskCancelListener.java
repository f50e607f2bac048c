/*
 * Cancelling the progress dialog stops the sync task with interruption and clears its
 * notification, popup and dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111392TaskCancelListener implements DialogInterface.OnCancelListener
{
	final Audio111392 audio;
	
	Audio111392TaskCancelListener(final Audio111392 a)
	{
		audio = a;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialog)
	{
		// With no sync task, cancelling does nothing.
		if (audio.syncTask != null)
		{
			audio.syncTask.cancel(true);
			audio.cleanUpNotification();
			audio.cancelTaskPopup();
			audio.removeDialog(3);
		}
	}
}
