/*
 * Asks the held player activity to refresh its content whenever any broadcast reaches it, without
 * reading the intent.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111337$AudioCacheServiceReceiver extends BroadcastReceiver {
		Audio111337 playerActivity;

		@Override
		public void onReceive(Context context, Intent intent) {
			playerActivity.refreshContent();
		}
	}
