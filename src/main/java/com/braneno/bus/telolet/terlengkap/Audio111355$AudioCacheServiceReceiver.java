/*
 * Forwards every broadcast it receives to the activity's refreshCacheState without reading the
 * intent, so activity must be assigned before this receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111355$AudioCacheServiceReceiver extends BroadcastReceiver{
	Audio111355 activity;
	/* (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshCacheState();
	}

}
