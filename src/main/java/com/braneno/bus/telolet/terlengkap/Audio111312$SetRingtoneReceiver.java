/*
 * Matches the two ringtone-service result actions, success and error, and ignores both. The
 * activity passed to the constructor is stored but not used by either branch, so these broadcasts
 * change nothing on screen.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111312$SetRingtoneReceiver extends BroadcastReceiver {
		
		final Audio111312 activity;
		
		public Audio111312$SetRingtoneReceiver(Audio111312 activity) {
			this.activity = activity;
		}
		
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
           
            if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
            	//Nothing to do
            } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
            	//Nothing to do
            } 
        }
	}
