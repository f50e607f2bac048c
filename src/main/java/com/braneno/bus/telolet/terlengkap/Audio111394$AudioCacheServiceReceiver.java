/*
 * Forwards every broadcast it receives, whatever the intent, to owner.updateCacheStatus; owner
 * must be assigned before the receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111394$AudioCacheServiceReceiver extends BroadcastReceiver {        	
	Audio111394 owner;
    
   	@Override
   	public void onReceive(Context context, Intent intent) {
   		owner.updateCacheStatus();
    }
};
