/*
 * Passes every broadcast it receives to the fragment's cache-status refresh, whatever the action
 * or extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111363$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111363 fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.updateCacheStatus();
	}

}
