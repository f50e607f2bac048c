/*
 * On every broadcast, tells its activity to create a track downloader; activity must be set before
 * a broadcast arrives.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Audio111344$AudioCacheServiceReceiver   extends BroadcastReceiver {
		Audio111344 activity;

		@Override
		public void onReceive(
				final Context context,
				final Intent intent) {
			activity.makeTrackDownloader();
		}
	}
