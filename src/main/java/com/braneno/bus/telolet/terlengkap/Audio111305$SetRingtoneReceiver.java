package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111305$SetRingtoneReceiver extends BroadcastReceiver {

        final Audio111305 owner;

        public Audio111305$SetRingtoneReceiver(Audio111305 owner) {
        	this.owner = owner;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	final String action = intent.getAction();
        	if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        		// Nothing to do when the ringtone was set
        	}
        	else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        		// Errors from the set ringtone service are ignored
        	}
        }
    }
