/*
 * Refreshes the cache status of the Audio111315 instance it holds whenever any broadcast arrives,
 * whatever its action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111315$AudioCacheServiceReceiver
				extends BroadcastReceiver {

			/**
			 * Must be assigned before registration, or onReceive throws NullPointerException.
			 */
			Audio111315 activity;

			@Override
				public void onReceive(Context context, Intent intent) {
					// update cache status
					activity.updateCacheStatus();
				}
		}
