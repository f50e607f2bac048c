/*
 * Receiver created for an Audio111353 activity. It listens for the ringtone service's success and
 * error broadcasts and takes no action for either.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111353$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio111353 activity;

	public Audio111353$SetRingtoneReceiver(Audio111353 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		// No action is taken for either result.
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {

		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {

		}
	}
}
