/*
 * Listens for the ringtone service's set and error broadcasts for Audio111344 and tells them apart
 * by action, but neither branch runs any code.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Audio111344$SetRingtoneReceiver extends BroadcastReceiver {
		/**
		 * This is the activity passed in at construction; onReceive does not read it.
		 */
		final Audio111344 activity;

		public Audio111344$SetRingtoneReceiver(final Audio111344 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {

			}
			else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {

			}
		}
	}
