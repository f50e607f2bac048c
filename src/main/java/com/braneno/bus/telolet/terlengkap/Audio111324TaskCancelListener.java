/*
 * On cancel it stops the running cacheTask, with interruption allowed, then resets the info dialog
 * builder, releases the info task and removes dialog 3; if there is no task it does nothing.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class Audio111324TaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio111324 audio;

	Audio111324TaskCancelListener(Audio111324 audio111324) {
		this.audio = audio111324;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (this.audio.cacheTask != null) {
			this.audio.cacheTask.cancel(true);
			this.audio.initInfoDlgBuilder();
			this.audio.releaseInfoTask();
			this.audio.removeDialog(3);
		}
	}
}
