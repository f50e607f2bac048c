/*
 * Receives broadcasts for the Audio111333 passed in at construction and tells apart the
 * SetRingtoneService RINGTONE_SET and ERROR actions by exact string match.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111333$SetRingtoneReceiver extends BroadcastReceiver {
	
	public Audio111333$SetRingtoneReceiver(Audio111333 owner) {
		this.owner = owner;
	}
	
	final Audio111333 owner;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Comparing from the literal means a null action does not throw; it simply matches neither
		// branch.
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			
		}
	}
}
