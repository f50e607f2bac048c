/*
 * Calls the activity's refreshAudioCache for every broadcast it receives, so activity must be set
 * before registration.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	public class Audio111391$AudioCacheServiceReceiver extends BroadcastReceiver 
	{
		Audio111391 activity;
		
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			activity.refreshAudioCache();
		}       
	}
