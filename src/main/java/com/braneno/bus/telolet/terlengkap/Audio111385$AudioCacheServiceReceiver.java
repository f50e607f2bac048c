/*
 * Forwards every broadcast it receives to owner.updateCacheStatus and ignores the intent's
 * contents; owner must be assigned before any broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111385$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111385 owner;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		owner.updateCacheStatus();
	}
}
