package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for updating activity based on state
 * 
 */
public class Audio111355$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111355 activity;

	/**
	 * @param activity
	 */
	public Audio111355$SetRingtoneReceiver(Audio111355 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
	    // neither result of the ringtone service is acted on
	    if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
	    } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
	    }

	}

}
