/*
 * Matches the ringtone service's RINGTONE_SET and ERROR broadcasts for an Audio111379 activity;
 * neither branch changes the activity or reads the intent's extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** BroadcastReceiver to respond to notifications from the Set Ringtone Service */
public class Audio111379$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111379 activity;

	public Audio111379$SetRingtoneReceiver(Audio111379 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
		}
	}
	;
}
