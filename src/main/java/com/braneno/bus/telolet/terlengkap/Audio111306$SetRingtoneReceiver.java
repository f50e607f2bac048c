/*
 * Receives ringtone-service results for an Audio111306 activity. Both RINGTONE_SET and ERROR are
 * matched, but neither takes any action, and any other action is ignored as well.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111306$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111306 activity;

	public Audio111306$SetRingtoneReceiver(Audio111306 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// nothing to do
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// nothing to do
		}
	}

}
