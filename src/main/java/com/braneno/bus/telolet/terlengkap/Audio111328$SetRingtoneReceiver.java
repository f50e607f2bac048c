/*
 * Receives the ringtone service's success and error broadcasts for an Audio111328 owner that is
 * kept from construction. onReceive only reads the action and changes no state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111328$SetRingtoneReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		action = intent.getAction();

		// Both broadcasts are received but need no handling
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
		}
	}

	final Audio111328 owner;

	public Audio111328$SetRingtoneReceiver(Audio111328 audio) {
		super();
		owner = audio;
	}
}
