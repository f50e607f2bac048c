/*
 * Forwards any broadcast it receives to its owner's refreshCacheStatus; owner has to be assigned
 * before the first broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public
class Audio111335$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111335 owner;

	@Override
	public
	void onReceive(Context context, Intent intent) {
		owner.refreshCacheStatus();
	}

}
