package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcasts from the audio cache service
 */
public class Audio111332$AudioCacheServiceReceiver extends BroadcastReceiver {
                	
	Audio111332 owner;
	
    @Override
    public void onReceive(Context c, Intent i) {

    	
        // Update the progress bar                                
        owner.updateCacheProgress();                                
                        		                		
    }
}
