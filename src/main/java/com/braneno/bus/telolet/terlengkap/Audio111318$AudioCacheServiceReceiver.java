package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles intents sent by the audio cache service.
 *
 */
public class Audio111318$AudioCacheServiceReceiver extends BroadcastReceiver {

	/** The Activity that instantiated this Broadcast Receiver. */
	Audio111318 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateCacheStatus();
	}

}
