/*
 * Forwards each broadcast it receives to the activity's updateCacheState; activity must be set
 * before the receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111366$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio111366 activity;	// outer instance
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		activity.updateCacheState();
	}
}
