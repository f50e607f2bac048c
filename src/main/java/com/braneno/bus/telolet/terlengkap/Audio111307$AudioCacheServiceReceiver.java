/*
 * Calls updateCacheState on its audio screen for every broadcast it receives, without looking at
 * the action or extras.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for AudioCacheService broadcasts.
 *
 */
public class Audio111307$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio111307 audio;
	
	@Override public void onReceive(Context context, Intent intent) {
		audio.updateCacheState();
	}
}
