package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The Audio111348$SetRingtoneReceiver class receives broadcast messages from
 * the set ringtone service when a ringtone has been set or could not be set.
 */
public class Audio111348$SetRingtoneReceiver
extends BroadcastReceiver {

	/**
	 * The activity this receiver belongs to
	 */
	final Audio111348 activity;
	
	
	/**
	 * @param caller activity calling the broadcast receiver
	 */
	public Audio111348$SetRingtoneReceiver(Audio111348 caller) {
		this.activity=caller;
	}
	

	/**
	 * Listens for the broadcast messages from the set ringtone service;
	 * no action is currently taken on them.
	 * 
	 * @param context from context from which broadcast is sent
	 * @param intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Get the action and act on it appropriately
		String action = intent.getAction();
		if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			
		} else if("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
		}
	}	
}
