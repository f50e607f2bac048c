/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts on behalf of its host;
 * neither branch does anything with the host.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111361$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio111361 host;
	
	public Audio111361$SetRingtoneReceiver(Audio111361 host) {
		super();
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both recognised actions, and any other action, leave the host unchanged.
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)){
		}
	}
}
