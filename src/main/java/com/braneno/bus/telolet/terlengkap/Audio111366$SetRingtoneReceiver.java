/*
 * Receives ringtone broadcasts for an Audio111366 instance passed in its constructor; RINGTONE_SET
 * is recognised but does nothing, and any other action is ignored too.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111366$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio111366 activity;	// outer instance
	
	public Audio111366$SetRingtoneReceiver(Audio111366 audio)
	{
		activity = audio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			//
			//  nothing to do here!
			//
		}
	}
}
