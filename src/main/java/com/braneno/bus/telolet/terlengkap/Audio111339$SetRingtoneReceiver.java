package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for broadcasts from the ringtone service
 */

public class Audio111339$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111339 activity;

	public Audio111339$SetRingtoneReceiver(Audio111339 activity) {
		this.activity= activity;
	}
    
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action= intent.getAction();
				
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// no need to do anything here
		}
		else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// no need to do anything here
		}
	}
}
