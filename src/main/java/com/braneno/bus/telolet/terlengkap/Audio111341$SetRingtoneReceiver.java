/*
 * Receives broadcasts for the ringtone service on behalf of the Audio111341 activity given at
 * construction. It checks the intent's action against RINGTONE_SET and ERROR, and neither branch
 * changes any state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111341$SetRingtoneReceiver extends BroadcastReceiver {

		final Audio111341 activity;
		
		public Audio111341$SetRingtoneReceiver(final Audio111341 activity) {
			this.activity = activity;
		}

	    public void onReceive(Context cn, Intent intent) {
	    	final String action = intent.getAction();
			if ( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action) ) {
			} else if ( "com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action) ) {
			}
	    }
	}
