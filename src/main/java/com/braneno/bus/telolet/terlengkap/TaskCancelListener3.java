/*
 * When its dialog is cancelled, this interrupts and forgets the owner's track-info task, clears
 * the pending item and removes dialog 3.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class TaskCancelListener3 implements DialogInterface.OnCancelListener {

	final Audio111383 owner;

	TaskCancelListener3(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {

		// With no task running, the cancel does nothing, and dialog 3 is not removed here.
		if (owner.trackInfoTask != null) {

			owner.trackInfoTask.cancel(true);

			owner.trackInfoTask = null;

			owner.pendingTrackInfoItem = null;

			owner.removeDialog(3);
		}
	}

}
