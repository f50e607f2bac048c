/*
 * Forwards every broadcast, whatever its action, to updateCacheStatus on audioActivity, which must
 * be set before any broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Runs in main thread of the process
public class Audio111378$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111378 audioActivity;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		audioActivity.updateCacheStatus();
	}

}
