package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for passing messages from the audio cache service
 */

public class Audio111339$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111339 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateCacheStatus();
	}

}
