package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Event fires when SetRingtone service has finished and returned success or failure */
public class Audio111332$SetRingtoneReceiver extends BroadcastReceiver {
    
	final Audio111332 owner;
	
	public Audio111332$SetRingtoneReceiver(Audio111332 audio111332) {
		owner = audio111332;
	}
    @Override
    public void onReceive(Context c, Intent i) {

    	String action = i.getAction();

        if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
        	
        	// Nothing to do once the ringtone has been set
    		
        } else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
        	
        	// Nothing to do on an error

        }
        
    }
}
