/*
 * Calls its owner's displayCacheSize for every broadcast it receives, whatever the action, so the
 * owner field must be assigned before the receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111333$AudioCacheServiceReceiver extends BroadcastReceiver {
	
	Audio111333 owner;
 
	@Override
	public void onReceive(Context context, Intent intent) {
		owner.displayCacheSize();
	}
}
