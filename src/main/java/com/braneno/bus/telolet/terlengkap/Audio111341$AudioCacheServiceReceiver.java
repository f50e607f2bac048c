/*
 * Forwards every received broadcast, whatever its intent, to the activity's updateCacheStatus; the
 * activity field must be assigned before the receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111341$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111341 activity;

    public void onReceive(Context cn, Intent intent) {
		activity.updateCacheStatus();
	}

	}
