/*
 * Broadcast receiver built with an Audio111313 owner that tells the ringtone service's
 * RINGTONE_SET broadcast from its ERROR broadcast by intent action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111313$SetRingtoneReceiver extends BroadcastReceiver {
	
	final Audio111313 owner;
	
	public Audio111313$SetRingtoneReceiver(final Audio111313 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		
		// With a null action, the constant-first equals calls match neither branch.
		action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			;
		}
		else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			;
		}
	}
}
