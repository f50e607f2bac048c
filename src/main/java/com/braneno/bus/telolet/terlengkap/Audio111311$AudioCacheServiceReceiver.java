/*
 * Receiver that calls updateCacheStatus on the Audio111311 in its activity field whenever a
 * broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111311$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio111311 activity;
	
	@Override
	public void onReceive(Context context, Intent caller) {
		activity.updateCacheStatus();
		
	}

}
