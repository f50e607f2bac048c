/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts but changes nothing for either
 * one, or for any other action.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111352$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio111352 activity;

	public Audio111352$SetRingtoneReceiver(Audio111352 audioActivity) {
		super();
		activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent i) {
		// getAction() is called with no null check, so a null intent would throw here.
		final String action = i.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to update
		}
		else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to update
		}
	}
}
