/*
 * Receives the ringtone-set and error broadcasts for one Audio111340 activity but takes no action
 * on either.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
	 * This receiver receives messages broadcast by SetRingtoneService.
	 */
	public class Audio111340$SetRingtoneReceiver extends BroadcastReceiver {
		
		/**
		 * Passed in by the activity that registers the receiver, though onReceive does not use it
		 * yet.
		 */
		final Audio111340 activity;
		
		public Audio111340$SetRingtoneReceiver(Audio111340 activity) {
			super();
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
				// nothing to do
			}
			else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
				// nothing to do
			}
		}
	}
