/*
 * Receives the results of setting a ringtone and tells the RINGTONE_SET and ERROR actions apart,
 * but does nothing for either. It keeps the owner passed to its constructor.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public
class Audio111335$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111335 owner;

	public
	Audio111335$SetRingtoneReceiver(final Audio111335 owner) {
		this.owner = owner;
	}

	@Override
	public
	void onReceive(final Context context, final Intent intent) {
		// getAction may return null; the constants sit on the left of equals, so a null action
		// matches neither branch.
		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to do.
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to do.
		}
	}

}
