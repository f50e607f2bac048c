/*
 * Broadcast receiver tied to the Audio111393 activity given at construction; onReceive reads each
 * intent's action and compares it with a ringtone-set action and an error action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handle broadcasts sent by SetRingtoneService
 */
public class Audio111393$SetRingtoneReceiver extends BroadcastReceiver {

	/**
	 * Assigned once in the constructor and never reassigned.
	 */
	final Audio111393 activity;

	public Audio111393$SetRingtoneReceiver(Audio111393 audio) {
		super();
		activity = audio;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
			
		// Calling equals on the constant means an intent with a null action matches neither branch
		// instead of throwing.
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		}
		else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
