package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111318$SetRingtoneReceiver extends BroadcastReceiver {

	/** The Activity that instantiated this Broadcast Receiver. */
	final Audio111318 activity;

	/**
	 * Instantiates a new set ringtone service receiver class, with the activity
	 * instantiating this object.
	 * 
	 * @param activity
	 *            The {@link Audio111318} activity instantiating this object.
	 */
	public Audio111318$SetRingtoneReceiver(Audio111318 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.braneno.bus.telolet.terlengkap.SetRingtoneService.ERROR".equals(action)) {
			// Ringtone errors are not shown to the user.
		}
	}

}
