package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache broadcasts and refreshes the now-playing text.
 *
 */
public class Audio111353$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio111353 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateNowPlayingText();
	}
}
