/*
 * Holds an Audio111387 activity and receives the two SetRingtoneService results, a ringtone that
 * was set and an error. It reads the action of each broadcast and otherwise ignores both results,
 * changing no state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111387$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111387 activity;

	public Audio111387$SetRingtoneReceiver(Audio111387 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();    
        // Neither result needs handling here
        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {        	
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {            
        }
	}
}
