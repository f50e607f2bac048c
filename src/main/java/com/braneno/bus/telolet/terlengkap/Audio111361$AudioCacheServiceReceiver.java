/*
 * Forwards each broadcast it receives to its host by calling getMARCStatus; host must be assigned
 * before the receiver is registered.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio111361$AudioCacheServiceReceiver extends
		BroadcastReceiver {

	Audio111361 host;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.host.getMARCStatus();
	}

}
