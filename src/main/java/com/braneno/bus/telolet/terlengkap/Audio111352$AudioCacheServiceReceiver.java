/*
 * Clears the activity's cache on every broadcast it receives, whatever the intent carries.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111352$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111352 activity;

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		activity.clearCache();
	}
}
