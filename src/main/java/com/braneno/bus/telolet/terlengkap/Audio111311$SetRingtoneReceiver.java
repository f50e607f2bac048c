/*
 * Receiver that keeps the Audio111311 passed to its constructor and matches the ringtone service's
 * RINGTONE_SET and ERROR actions, ignoring all others.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111311$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio111311 activity;
	
	public Audio111311$SetRingtoneReceiver(Audio111311 activity) {
		super();
		this.activity  = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The action may be null; because each equals call starts from the constant, nothing then
		// matches.
		final String action = intent.getAction();
		// No feedback is shown for either result.
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
