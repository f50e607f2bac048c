/*
 * Receives broadcasts and tells the ringtone-set action apart from the error action by comparing
 * the intent's action string; the activity given to the constructor is kept in a final field.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111337$SetRingtoneReceiver extends BroadcastReceiver {

		final Audio111337 playerActivity;

		public Audio111337$SetRingtoneReceiver(final Audio111337 playerActivity) {
			super();
			this.playerActivity = playerActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent with any other action matches neither branch.
			final String action = intent.getAction();

			if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}
