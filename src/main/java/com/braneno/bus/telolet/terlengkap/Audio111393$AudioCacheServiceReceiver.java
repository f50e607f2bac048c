package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Respond to broadcasts sent by the audio cache service
 */
public class Audio111393$AudioCacheServiceReceiver extends BroadcastReceiver {
		
	Audio111393 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshTrackList();
	}
}
