/*
 * Any received broadcast, whatever its intent contents, makes the held Audio111340 activity
 * refresh its cache status.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
	 * This receiver receives messages broadcast by the AudioCacheService.
	 */
	public class Audio111340$AudioCacheServiceReceiver extends BroadcastReceiver {
		
		/**
		 * Must be set before the first broadcast arrives, because onReceive uses it without a null
		 * check.
		 */
		Audio111340 activity;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			activity.refreshCacheStatus();
		}

	}
