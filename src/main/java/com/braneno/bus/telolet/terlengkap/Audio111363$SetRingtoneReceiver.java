/*
 * Receives the ringtone service's result broadcasts; the success and error actions are both
 * accepted but do nothing, and any other action is ignored.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111363$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111363 fragment;

	public Audio111363$SetRingtoneReceiver(Audio111363 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Do nothing...
		}
		else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// Do nothing...
		}
	}
}
